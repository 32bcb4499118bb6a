/*
 * Stand-in for the framework class com.webdesk.swing.core.plugin.PageFormatDlg: asks for the print
 * layout of a report, landscape or not, and whether to preview it. A wide table starts in
 * landscape.
 */
package com.webdesk.swing.core.plugin;

import com.webdesk.swing.common.ui.IStoreTable;
import com.webdesk.swing.common.util.ResourceUtil;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;

public class PageFormatDlg extends JDialog {

	private static final long serialVersionUID = 1L;

	private final JComboBox layouts;

	private final JCheckBox landScape = new JCheckBox("横向打印");

	private final JCheckBox preview = new JCheckBox("打印预览", true);

	private String choose = "";

	/** Shows the dialog at once; it is modal. */
	public PageFormatDlg(JFrame owner, IStoreTable table, Map info, String title) {
		super(owner, "打印格式", true);
		layouts = new JComboBox(new String[] { title });
		landScape.setSelected(table.getJTable().getColumnModel().getTotalColumnWidth() > 560);
		JPanel options = new JPanel(new GridLayout(3, 1, 4, 4));
		options.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
		options.add(layouts);
		options.add(landScape);
		options.add(preview);
		JButton ok = new JButton("确定");
		JButton cancel = new JButton("取消");
		ok.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				choose = (String) layouts.getSelectedItem();
				dispose();
			}
		});
		cancel.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				dispose();
			}
		});
		JPanel buttons = new JPanel(new FlowLayout());
		buttons.add(ok);
		buttons.add(cancel);
		getContentPane().add(options, BorderLayout.CENTER);
		getContentPane().add(buttons, BorderLayout.SOUTH);
		getRootPane().setDefaultButton(ok);
		pack();
		ResourceUtil.moveWindowToCenter(this);
		setVisible(true);
	}

	/** The chosen layout, empty when cancelled. */
	public String getChoose() {
		return choose;
	}

	public boolean isPrintLandScape() {
		return landScape.isSelected();
	}

	public boolean doPreview() {
		return preview.isSelected();
	}
}
