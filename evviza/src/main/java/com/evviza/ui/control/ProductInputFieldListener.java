package com.evviza.ui.control;

import com.webdesk.swing.core.datasource.reuse.ProductModelBase;

import java.awt.event.KeyEvent;
import java.util.List;

/**
 * 商品录入框处理事件接口
 */
public interface ProductInputFieldListener {

	/**
	 * 从模式选择对话框里，选择一种商品模式后的处理
	 * 
	 * @param product
	 */
	public void doSelectionProduct(ProductModelBase product);

	/**
	 * 键盘msg键的处理
	 * 
	 * @param keyEvent
	 */
	public void dispatchKeyEvent(KeyEvent keyEvent);

	/**
	 * 输入商品条码后回车的处理
	 * <p>
	 * 该方法在商品框中输入商品条码数据，在点击回车后调用
	 * </p>
	 * 
	 * @param productList
	 *            满足条件的商品数据列表
	 */
	public void doEnterKeyResult(List productList);

	/**
	 * 商品框为空时回车的处理,该方法在回车后调用
	 */
	public void doEnterKey();
}
