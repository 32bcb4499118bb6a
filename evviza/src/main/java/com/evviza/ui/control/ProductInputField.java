/*
 * Text field for entering a product: a double click opens a selection dialog listing the product
 * models, and Enter looks up products from the typed text. Results go out through the registered
 * ProductInputFieldListener objects, each called in the order it was added. Keys other than Enter
 * reach the listeners only when their key text is a key in processKeyMap, and those keys are
 * consumed. After each key press the field asks for focus again, so repeated entry stays in it.
 */
package com.evviza.ui.control;

import com.evviza.service.UIService;
import com.evviza.ui.FrontSelectionDialog;
import com.evviza.util.ResourceUtils;
import com.webdesk.swing.core.datasource.reuse.ProductModelBase;

import java.awt.Dimension;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import javax.swing.JFrame;
import javax.swing.JTextField;

/**
 * 商品录入框控件
 */
public class ProductInputField extends JTextField {

	private static final long serialVersionUID = 5011683165566734484L;

	private List m_listenerList = new ArrayList();

	/**
	 * Public flag that only the double-click handler checks; clearing it blocks the dialog but not
	 * the key handling.
	 */
	public boolean enabled = true;

	/**
	 * Only its keys are looked at, matched against KeyEvent.getKeyText names; while it is null, no
	 * non-Enter key is forwarded.
	 */
	private Map processKeyMap;

	/**
	 * Owner passed to the selection dialog; it stays null when the no-argument constructor is
	 * used.
	 */
	private JFrame parent;

	/**
	 * Resource name handed to the selection dialog through setUseSelfResourceId.
	 */
	private static final String MODEL_CHOOSE_TABLE_ID =

	"Panel_Product_Model_Choose_Table.xml";

	public Map getProcessKeyMap() {
		return processKeyMap;
	}

	public void setProcessKeyMap(Map processKeyMap) {
		this.processKeyMap = processKeyMap;
	}

	public ProductInputField(JFrame parent) {
		this();
		this.parent = parent;
	}

	public ProductInputField() {
		// 添加双击事件处理
		this.addMouseListener(new FieldMouseLinster(this));
		this.addKeyListener(new FieldKeyListener(this));
	}

	public void addFieldListener(ProductInputFieldListener l) {
		m_listenerList.add(l);
	}

	private void showProductSelDialog() {
		try {
			UIService uiService = UIService.getInstance();

			List list = uiService.queryAllProductModel();

			// With no product models at all, the dialog is not shown.
			if ((null == list) || (list.size() <= 0)) {
				return;
			}

			FrontSelectionDialog fpsd =

			new FrontSelectionDialog("请选择一种商品", this.parent);
			fpsd.setUseSelfResourceId(MODEL_CHOOSE_TABLE_ID);
			fpsd.setLoadFromDB(true);

			fpsd.showDlg(list, new Dimension(500, 520));

			// Only an "Enter" status goes on; any other status leaves the text and the listeners
			// untouched.
			if (!"Enter".equals(fpsd.getDlgStatus())) {
				return;
			}

			List resultList = ((List) fpsd.getDlgResult());

			if ((null != resultList) && (!resultList.isEmpty())) {
				// Only the first selected row is used; its model id becomes the field text before
				// the listeners are told.
				ProductModelBase chosen = ((ProductModelBase) resultList.get(0));

				if (null != chosen) {
					this.setText(chosen.getProductModelID());

					for (int i = 0; i < m_listenerList.size(); i++) {
						ProductInputFieldListener listener =

						((ProductInputFieldListener) m_listenerList.get(i));
						listener.doSelectionProduct(chosen);
					}
				}
			}
		} catch (Exception ex) {
			// Failures from the query or the dialog are logged and not rethrown, so the mouse
			// handler never sees them.
			ResourceUtils.logException(ex, "ProductInputField showProductSelDialog 出现异常");
		}
	}

	private static class FieldKeyListener extends KeyAdapter {

		private final ProductInputField field;

		private FieldKeyListener(ProductInputField field) {
			this.field = field;
		}

		@Override
		public void keyPressed(KeyEvent e) {
			if (KeyEvent.VK_ENTER == e.getKeyCode()) {
				String text = field.getText();
				// Enter on blank text calls doEnterKey on each listener instead of running a
				// query.
				if ((null == text) || ("".equals(text.trim()))) {
					for (int i = 0; i < field.m_listenerList.size(); i++) {
						ProductInputFieldListener listener =

						((ProductInputFieldListener) field.m_listenerList.get(i));
						listener.doEnterKey();
					}
					return;
				}
				List productList = null;
				try {
					productList = queryProducts(text);
				} catch (Exception e1) {
					e1.printStackTrace();
					ResourceUtils.logException(e1, "ProductInputField 查询商品异常");
					// A failed query still notifies the listeners, passing an empty list.
					productList = Collections.EMPTY_LIST;
				}
				for (int i = 0; i < field.m_listenerList.size(); i++) {
					ProductInputFieldListener listener =

					((ProductInputFieldListener) field.m_listenerList.get(i));
					listener.doEnterKeyResult(productList);
				}
			} else {
				// Without a key map or any listener, the key is left to normal handling and is not
				// consumed.
				if (null == field.processKeyMap || null == field.m_listenerList
						|| field.m_listenerList.isEmpty()) {
					return;
				}
				String command = KeyEvent.getKeyText(e.getKeyCode());
				if (field.processKeyMap.containsKey(command)) {
					for (int i = 0; i < field.m_listenerList.size(); i++) {
						ProductInputFieldListener listener =
								(ProductInputFieldListener) field.m_listenerList.get(i);
						listener.dispatchKeyEvent(e);
					}
					e.consume();//消费掉事件，不参与外部焦点的处理了。则可以保持当前焦点位置
				}
			}
			/**
			 * 多次交叉录入数据，要保持焦点
			 */
			field.requestFocus();
		}

		/**
		 * Tries the barcode lookup first on trimmed, upper-cased text, so " ab12 " is searched as
		 * "AB12". Only when that finds nothing does it run the current software type's product
		 * query, and it returns that result as given, even if null.
		 */
		private List queryProducts(String text) throws Exception {
			if (null == text || "".equals(text.trim())) {
				return Collections.EMPTY_LIST;
			}
			text = text.trim().toUpperCase();
			UIService service = UIService.getInstance();
			List list = service.queryProductByBarcode(text);
			if (null != list && !list.isEmpty()) {
				return list;
			}
			list = service.getCurrentSoftwareType().queryProducts(text);
			return list;
		}
	}

	private static class FieldMouseLinster extends MouseAdapter {
		private final ProductInputField field;

		private FieldMouseLinster(ProductInputField field) {
			this.field = field;
		}

		public void mouseClicked(MouseEvent evt) {
			// Opens the dialog only for a left-button click with a count of 2 or more, and only
			// while enabled is true.
			if (MouseEvent.BUTTON1 == evt.getButton() && evt.getClickCount() >= 2
					&& field.enabled) {
				field.showProductSelDialog();
			}
		}
	}
}
