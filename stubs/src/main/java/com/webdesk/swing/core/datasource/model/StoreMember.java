/*
 * Stand-in for the framework class com.webdesk.swing.core.datasource.model.StoreMember: a member
 * (VIP customer) with a discount rate, points, a stored-value balance and a validity date.
 */
package com.webdesk.swing.core.datasource.model;

import com.webdesk.swing.core.datasource.DataSourceFactory;

import java.util.Collections;
import java.util.Date;

import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

@Entity
@Table(name = "members")
public class StoreMember {

	@Id
	private String clientID;
	private String cardNumber;
	private String clientName;
	private String cellNumber;
	private String phoneNumber;
	private Date createdTime;
	private String memberPassword;
	/** 0.9 for 90% */
	private Double discountRate;
	private Double availablePoints;
	private Double balance;
	@Temporal(TemporalType.DATE)
	private Date validDate;

	/**
	 * Reloads the stored balance, points, discount and validity of this member.
	 */
	public void synRecordInfo() {
		try {
			StoreMember stored = (StoreMember) DataSourceFactory.getUserSourceManager().singelObjectQuery(
					"from StoreMember o where o.clientID = :clientID",
					Collections.singletonMap("clientID", clientID));
			if (null != stored) {
				balance = stored.balance;
				availablePoints = stored.availablePoints;
				discountRate = stored.discountRate;
				validDate = stored.validDate;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public String getClientID() { return clientID; }
	public String getCardNumber() { return cardNumber; }
	public String getClientName() { return clientName; }
	public String getCellNumber() { return cellNumber; }
	public String getMemberPassword() { return memberPassword; }
	public Double getDiscountRate() { return discountRate; }
	public void setDiscountRate(Double discountRate) { this.discountRate = discountRate; }
	public Double getAvailablePoints() { return availablePoints; }
	public Double getBalance() { return balance; }
	public Date getValidDate() { return validDate; }
}
