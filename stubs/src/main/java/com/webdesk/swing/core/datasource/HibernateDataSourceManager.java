/*
 * Stand-in for the framework's Hibernate implementation of IDataSourceManager, on the
 * hibernate.* settings of an account-set file.
 */
package com.webdesk.swing.core.datasource;

import com.webdesk.swing.core.datasource.exception.DataSourceException;
import com.webdesk.swing.core.datasource.model.ComboxValues;
import com.webdesk.swing.core.datasource.model.PaymentRecord;
import com.webdesk.swing.core.datasource.model.ProductDataView;
import com.webdesk.swing.core.datasource.model.ProductModelView;
import com.webdesk.swing.core.datasource.model.ProductStockView;
import com.webdesk.swing.core.datasource.model.RetailOrder;
import com.webdesk.swing.core.datasource.model.RetailOrderItem;
import com.webdesk.swing.core.datasource.model.RetailOrderViewItem;
import com.webdesk.swing.core.datasource.model.StoreMember;
import com.webdesk.swing.core.datasource.model.StoreStaff;
import com.webdesk.swing.core.datasource.model.SystemUser;
import com.webdesk.swing.core.datasource.model.WarehouseType;
import com.webdesk.swing.core.resource.ResourceLoader;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.function.Function;

import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.hibernate.Transaction;
import org.hibernate.cfg.Configuration;
import org.hibernate.query.Query;

public class HibernateDataSourceManager implements IDataSourceManager {

	private static final Class[] ENTITIES = { SystemUser.class, StoreStaff.class, WarehouseType.class,
			ComboxValues.class, StoreMember.class, ProductDataView.class, ProductModelView.class,
			ProductStockView.class, RetailOrder.class, RetailOrderItem.class, PaymentRecord.class,
			RetailOrderViewItem.class };

	private final SessionFactory factory;

	/**
	 * Builds the session factory and checks that the database answers.
	 */
	public HibernateDataSourceManager(Properties prop) {
		Configuration cfg = new Configuration();
		for (Iterator it = prop.stringPropertyNames().iterator(); it.hasNext();) {
			String key = (String) it.next();
			if (key.startsWith("hibernate.")) {
				cfg.setProperty(key, prop.getProperty(key));
			}
		}
		for (int i = 0; i < ENTITIES.length; i++) {
			cfg.addAnnotatedClass(ENTITIES[i]);
		}
		factory = cfg.buildSessionFactory();
		try (Session session = factory.openSession()) {
			session.createNativeQuery("select 1").list();
		} catch (RuntimeException ex) {
			factory.close();
			throw ex;
		}
	}

	private static Query bind(Query query, Map params) {
		if (null != params) {
			for (Iterator it = params.entrySet().iterator(); it.hasNext();) {
				Map.Entry entry = (Map.Entry) it.next();
				query.setParameter((String) entry.getKey(), entry.getValue());
			}
		}
		return query;
	}

	/** The rows of an HQL query, or of an SQL query when sql. */
	private List list(String query, Map params, boolean sql) throws DataSourceException {
		try (Session session = factory.openSession()) {
			return bind(sql ? session.createNativeQuery(query) : session.createQuery(query), params).list();
		} catch (RuntimeException ex) {
			throw new DataSourceException(ex);
		}
	}

	/** Runs the work in one transaction, rolled back when it fails. */
	private Object inTransaction(Function<Session, Object> work) throws DataSourceException {
		Session session = factory.openSession();
		Transaction tx = session.beginTransaction();
		try {
			Object result = work.apply(session);
			tx.commit();
			return result;
		} catch (RuntimeException ex) {
			tx.rollback();
			throw new DataSourceException(ex);
		} finally {
			session.close();
		}
	}

	public List universalQuery(String query, Map params) throws DataSourceException {
		return list(query, params, false);
	}

	public Object singelObjectQuery(String query, Map params) throws DataSourceException {
		List list = universalQuery(query, params);
		return list.isEmpty() ? null : list.get(0);
	}

	public List sqlQuery(String sql, Map params) throws DataSourceException {
		return list(sql, params, true);
	}

	public int sqlUpdate(String sql, Map params) throws DataSourceException {
		return (Integer) inTransaction(session -> bind(session.createNativeQuery(sql), params).executeUpdate());
	}

	public void universalSaver(Object bean) throws DataSourceException {
		inTransaction(session -> {
			if (bean instanceof RetailOrder) {
				saveRetailOrder(session, (RetailOrder) bean);
			} else {
				session.saveOrUpdate(bean);
			}
			return null;
		});
	}

	/**
	 * The order, its lines and payment records; each line lowers its product's stock at the
	 * line's unit and warehouse, and what the stored-value card paid lowers the member's balance.
	 */
	private void saveRetailOrder(Session session, RetailOrder order) {
		session.save(order);
		List items = order.getOrderItemsList();
		for (int i = 0; i < items.size(); i++) {
			RetailOrderItem item = (RetailOrderItem) items.get(i);
			session.save(item);
			Map param = new HashMap();
			param.put("productID", item.getProductID());
			param.put("branchID", item.getBranchID());
			param.put("warehouse", item.getWarehouse());
			param.put("amount", item.getAmount());
			if (0 == bind(session.createNativeQuery("update stock set amountInstock = amountInstock - :amount"
					+ " where productID = :productID and branchID = :branchID and warehouse = :warehouse"), param)
					.executeUpdate()) {
				bind(session.createNativeQuery("insert into stock (productID, branchID, warehouse, amountInstock)"
						+ " values (:productID, :branchID, :warehouse, - :amount)"), param).executeUpdate();
			}
		}
		List records = order.getPaymentRecord();
		for (int i = 0; i < records.size(); i++) {
			PaymentRecord record = (PaymentRecord) records.get(i);
			session.save(record);
			if ("储值卡".equals(record.getPaymentMethod()) && null != order.getStoreMember()) {
				Map param = new HashMap();
				param.put("paid", record.getPaymentAmount());
				param.put("clientID", order.getStoreMember().getClientID());
				bind(session.createNativeQuery("update members set balance = balance - :paid where clientID = :clientID"),
						param).executeUpdate();
			}
		}
	}

	public void makeStoreMemberConsistent() throws DataSourceException {
		sqlUpdate("update members set balance = 0 where balance is null", null);
		sqlUpdate("update members set availablePoints = 0 where availablePoints is null", null);
	}

	public String getConfigResourceFrmDB(String id) throws DataSourceException {
		return ResourceLoader.getCoreLoader().getConfigResourceFrmDB(id);
	}
}
