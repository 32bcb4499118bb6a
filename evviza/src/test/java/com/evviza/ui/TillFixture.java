package com.evviza.ui;

import com.webdesk.swing.common.ui.IStoreTable;
import com.webdesk.swing.core.UserInfo;
import com.webdesk.swing.core.datasource.model.RetailOrder;
import com.webdesk.swing.core.datasource.model.RetailOrderItem;
import com.webdesk.swing.core.datasource.DataSourceFactory;
import com.webdesk.swing.core.datasource.model.SystemUser;
import com.webdesk.swing.core.resource.ResourceLoader;

import java.awt.Component;
import java.awt.Container;
import java.awt.KeyboardFocusManager;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.Permission;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/**
 * Runs the program as a cashier does, on a test database (isale_test) made from sql/isale.sql,
 * in the till folder the tests run in, and drives its windows from the test thread: keys go to
 * the component as the keyboard would send them, message boxes are found and answered.
 */
public class TillFixture {

	static final String DB = "isale_test";

	static final Path ROOT = Paths.get(System.getProperty("project.root", ".")).toAbsolutePath();

	/** Exit codes the program asked for; the exit itself is refused. */
	static final List exits = Collections.synchronizedList(new ArrayList());

	private static boolean prepared;

	private static FrontMainFrame adminTill;

	static synchronized void prepare() throws Exception {
		if (prepared) {
			return;
		}
		System.setSecurityManager(new SecurityManager() {
			public void checkPermission(Permission perm) {
			}

			public void checkPermission(Permission perm, Object context) {
			}

			public void checkExit(int status) {
				if (!"main".equals(Thread.currentThread().getName())) {
					exits.add(status);
					throw new SecurityException("exit " + status);
				}
			}
		});
		try (Connection c = DriverManager.getConnection("jdbc:mariadb://localhost:3306/?allowMultiQueries=true", "root", "");
				Statement s = c.createStatement()) {
			s.execute("DROP DATABASE IF EXISTS " + DB + "; CREATE DATABASE " + DB + " CHARACTER SET utf8mb4; USE " + DB);
			s.execute(new String(Files.readAllBytes(ROOT.resolve("sql/isale.sql")), StandardCharsets.UTF_8));
		}
		File config = new File("data_config");
		config.mkdirs();
		String demo = new String(Files.readAllBytes(ROOT.resolve("data_config/demo.properties")), StandardCharsets.ISO_8859_1);
		Files.write(new File(config, "test.properties").toPath(),
				demo.replace("isale_demo", DB).getBytes(StandardCharsets.ISO_8859_1));
		Files.write(new File(config, "down.properties").toPath(), demo.replace("isale.data.name=", "isale.data.name=down")
				.replace("localhost:3306", "localhost:1").getBytes(StandardCharsets.ISO_8859_1));
		Files.write(new File(config, "other.properties").toPath(),
				demo.replace("jdbc:mariadb:", "jdbc:db2:").getBytes(StandardCharsets.ISO_8859_1));
		Files.write(new File(config, "noname.properties").toPath(),
				demo.replaceAll("isale.data.name=.*", "").getBytes(StandardCharsets.ISO_8859_1));
		File[] printed = new File("print").listFiles();
		for (int i = 0; null != printed && i < printed.length; i++) {
			printed[i].delete();
		}
		if (!new File("lib").exists()) {
			Files.createSymbolicLink(Paths.get("lib"), ROOT.resolve("lib"));
		}
		prepared = true;
	}

	/** The till logged in as admin, with a new empty order. */
	static FrontMainFrame till() throws Exception {
		if (null == adminTill || !adminTill.isDisplayable()) {
			adminTill = boot("admin", "admin");
		}
		login("admin");
		final FrontMainFrame frame = adminTill;
		edt(() -> call(frame, "updateOrder", new Object[] { null }));
		return frame;
	}

	/** Starts the program, picks the test account set and logs in; the till window it opens. */
	static FrontMainFrame boot(String user, String password) throws Exception {
		List before = windows(FrontMainFrame.class);
		FrontLoginDialog login = startToLogin();
		loginWith(login, user, password);
		waitFor(() -> windows(FrontMainFrame.class).size() > before.size());
		List now = windows(FrontMainFrame.class);
		return (FrontMainFrame) now.get(now.size() - 1);
	}

	/** Starts the program and picks the test account set. */
	static FrontLoginDialog startToLogin() throws Exception {
		FrontDataSourceDialog ds = startToAccountSets();
		final JTable table = one(ds, JTable.class);
		edt(() -> {
			for (int i = 0; i < table.getRowCount(); i++) {
				if (!table.getValueAt(i, 0).toString().startsWith("down")) {
					table.setRowSelectionInterval(i, i);
				}
			}
			return null;
		});
		key(table, KeyEvent.VK_ENTER, KeyEvent.KEY_RELEASED, 0);
		return window(FrontLoginDialog.class);
	}

	static FrontDataSourceDialog startToAccountSets() throws Exception {
		prepare();
		new BoottrapRunning().run(null);
		return window(FrontDataSourceDialog.class);
	}

	static void loginWith(FrontLoginDialog login, final String user, String password) throws Exception {
		final JComboBox users = one(login, JComboBox.class);
		edt(() -> {
			for (int i = 0; i < users.getItemCount(); i++) {
				if (user.equals(users.getItemAt(i).toString())) {
					users.setSelectedIndex(i);
				}
			}
			return null;
		});
		type(login.panel.getControlByName("password").getJComponent(), password);
	}

	/** Makes that demo user the logged-in one, as the login does. */
	static void login(String userName) throws Exception {
		SystemUser user = (SystemUser) DataSourceFactory.getUserSourceManager().singelObjectQuery(
				"from SystemUser s where s.userName = :u", Collections.singletonMap("u", userName));
		UserInfo.setCurrentUser(user);
	}

	static int sql(String statement) throws Exception {
		try (Connection c = DriverManager.getConnection("jdbc:mariadb://localhost:3306/" + DB, "root", "");
				Statement s = c.createStatement()) {
			int count = s.executeUpdate(statement);
			if (null != DataSourceFactory.getUserSourceManager()) {
				ResourceLoader.initMsapping();
			}
			return count;
		}
	}

	static Object value(String query) throws Exception {
		try (Connection c = DriverManager.getConnection("jdbc:mariadb://localhost:3306/" + DB, "root", "");
				Statement s = c.createStatement(); ResultSet r = s.executeQuery(query)) {
			return r.next() ? r.getObject(1) : null;
		}
	}

	static <T> T edt(final Callable<T> task) throws Exception {
		final Object[] result = new Object[2];
		SwingUtilities.invokeAndWait(() -> {
			try {
				result[0] = task.call();
			} catch (Exception ex) {
				result[1] = ex;
			}
		});
		if (null != result[1]) {
			throw (Exception) result[1];
		}
		return (T) result[0];
	}

	static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 15000;
		while (!edt(condition)) {
			if (System.currentTimeMillis() > end) {
				StringBuilder shown = new StringBuilder("waited 15 s in vain; showing:");
				for (Window w : Window.getWindows()) {
					shown.append(w.isShowing() ? " " + w.getClass().getSimpleName() : "");
				}
				fail(shown.toString());
			}
			Thread.sleep(50);
		}
	}

	/** The showing windows of that class, oldest first. */
	static List windows(Class type) {
		List list = new ArrayList();
		for (Window w : Window.getWindows()) {
			if (type.isInstance(w) && w.isShowing()) {
				list.add(w);
			}
		}
		return list;
	}

	/** Waits for a showing window of that class; the newest. */
	static <T extends Window> T window(final Class<T> type) throws Exception {
		waitFor(() -> !windows(type).isEmpty());
		List list = edt(() -> windows(type));
		return (T) list.get(list.size() - 1);
	}

	/** How often the cash drawer has been opened (lines of its stand-in's record). */
	static int drawerOpenings() throws Exception {
		File log = new File("print/cashdrawer.log");
		return log.exists() ? Files.readAllLines(log.toPath()).size() : 0;
	}

	static void select(final JTable table, final int row) throws Exception {
		edt(() -> {
			table.setRowSelectionInterval(row, row);
			return null;
		});
	}

	static void close(final Window window) throws Exception {
		edt(() -> {
			window.dispose();
			return null;
		});
	}

	static <T extends Component> List<T> all(Component root, Class<T> type) {
		List<T> list = new ArrayList<T>();
		if (type.isInstance(root)) {
			list.add((T) root);
		}
		if (root instanceof Container) {
			for (Component c : ((Container) root).getComponents()) {
				list.addAll(all(c, type));
			}
		}
		return list;
	}

	static <T extends Component> T one(Component root, Class<T> type) {
		List<T> list = all(root, type);
		assertTrue("no " + type.getSimpleName(), !list.isEmpty());
		return list.get(0);
	}

	/**
	 * Waits for a message box, presses its button (0 OK or Yes, 1 No) and gives its text.
	 */
	static String answer(final int button) throws Exception {
		waitFor(() -> !messageBoxes().isEmpty());
		return edt(() -> {
			JDialog box = (JDialog) messageBoxes().get(0);
			JOptionPane pane = one(box, JOptionPane.class);
			String text = String.valueOf(pane.getMessage());
			all(pane, JButton.class).get(button).doClick();
			return text;
		});
	}

	static List messageBoxes() {
		List list = new ArrayList();
		for (Window w : Window.getWindows()) {
			if (w instanceof JDialog && w.isShowing() && !all(w, JOptionPane.class).isEmpty()) {
				list.add(w);
			}
		}
		return list;
	}

	/** A key as the keyboard sends it to the focused component; it may open a modal window. */
	static void key(final Component c, final int code, final int id, final int modifiers) {
		SwingUtilities.invokeLater(() -> KeyboardFocusManager.getCurrentKeyboardFocusManager().redispatchEvent(c,
				new KeyEvent(c, id, System.currentTimeMillis(), modifiers, code, KeyEvent.VK_ENTER == code ? '\n' : KeyEvent.CHAR_UNDEFINED)));
	}

	static void press(Component c, int code) {
		key(c, code, KeyEvent.KEY_PRESSED, 0);
	}

	/**
	 * Types the text into a field, then Enter; where Enter fires the field's action listeners,
	 * once the field has the focus (that action goes to the focused text field).
	 */
	static void type(final Component field, final String text) throws Exception {
		edt(() -> {
			((JTextComponent) field).setText(text);
			return null;
		});
		if (((JTextField) field).getActionListeners().length > 0) {
			waitFor(() -> field.isFocusOwner() || field.requestFocusInWindow() && false);
		}
		press(field, KeyEvent.VK_ENTER);
	}

	static JTextField scanField(FrontMainFrame frame) throws Exception {
		return (JTextField) get(frame.dynPanel, "scanProduct");
	}

	static IStoreTable storeTable(FrontMainFrame frame) throws Exception {
		return (IStoreTable) get(frame, "storeTable");
	}

	static RetailOrder order(FrontMainFrame frame) throws Exception {
		return (RetailOrder) get(frame, "order");
	}

	/** The till's item rows (read on the event thread or after a wait). */
	static List rows(FrontMainFrame frame) throws Exception {
		return storeTable(frame).getRowList();
	}

	static String text(Object owner, String labelField) throws Exception {
		return ((JLabel) get(owner, labelField)).getText();
	}

	/** A key pressed in the till's scan field (it has the focus while the till is used). */
	static void fkey(FrontMainFrame frame, int code) throws Exception {
		press(scanField(frame), code);
	}

	/** Scans a code that adds one row. */
	static RetailOrderItem scanRow(final FrontMainFrame frame, String code) throws Exception {
		final int count = rows(frame).size();
		type(scanField(frame), code);
		waitFor(() -> rows(frame).size() == count + 1);
		return (RetailOrderItem) rows(frame).get(count);
	}

	static JTextField field(FrontDialog dialog, String control) {
		return (JTextField) dialog.panel.getControlByName(control).getJComponent();
	}

	static Object get(Object target, String name) throws Exception {
		for (Class c = target.getClass(); null != c; c = c.getSuperclass()) {
			try {
				Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				return f.get(target);
			} catch (NoSuchFieldException ex) {
				// look in the superclass
			}
		}
		throw new NoSuchFieldException(name);
	}

	static Object call(Object target, String name, Object[] args) throws Exception {
		for (Method m : target.getClass().getDeclaredMethods()) {
			if (m.getName().equals(name) && m.getParameterCount() == args.length) {
				m.setAccessible(true);
				return m.invoke(target, args);
			}
		}
		throw new NoSuchMethodException(name);
	}
}
