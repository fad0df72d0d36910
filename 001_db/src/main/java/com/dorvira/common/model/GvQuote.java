/*
 * Stores one fund's price for one day, linked to the exchange that lists it and to its asset
 * manager category. The fields are read and set through getters and setters, and the id is
 * generated on save.
 */
package com.dorvira.common.model;

import java.util.Date;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.ManyToOne;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;
import javax.persistence.UniqueConstraint;

/**
 * One price of a fund on a date; an exchange holds one quote a fund and date.
 */
@Entity
@Table(uniqueConstraints = @UniqueConstraint(columnNames = { "exchange_code", "fundName", "quoteDate" }))
public class GvQuote {

	@Id
	@GeneratedValue
	private Long id;
	// By JPA's default naming this is stored as the column exchange_code, the name the unique
	// constraint lists with fundName and quoteDate.
	@ManyToOne
	private GvExchange exchange;
	/**
	 * The asset manager.
	 */
	@ManyToOne
	private GvCategory category;
	private String fundName;
	// Only the calendar day is kept, so two prices for one fund set at different times of the same
	// day clash.
	@Temporal(TemporalType.DATE)
	private Date quoteDate;
	private double price;

	public GvExchange getExchange() {
		return exchange;
	}

	public void setExchange(GvExchange exchange) {
		this.exchange = exchange;
	}

	public GvCategory getCategory() {
		return category;
	}

	public void setCategory(GvCategory category) {
		this.category = category;
	}

	public String getFundName() {
		return fundName;
	}

	public void setFundName(String fundName) {
		this.fundName = fundName;
	}

	public Date getDate() {
		return quoteDate;
	}

	public void setDate(Date date) {
		this.quoteDate = date;
	}

	public double getPrice() {
		return price;
	}

	public void setPrice(double price) {
		this.price = price;
	}

	public String toString() {
		return fundName + " " + quoteDate;
	}

}
