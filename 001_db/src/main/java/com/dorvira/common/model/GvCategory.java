package com.dorvira.common.model;

import java.util.HashSet;
import java.util.Set;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;

/**
 * A category of a tree: a region's root has no parent, and an asset manager's parent is the
 * region's asset manager category.
 */
@Entity
public class GvCategory {

	@Id
	@GeneratedValue
	private Long id;
	private String description;
	@ManyToOne
	private GvCategory parent;
	@OneToMany(mappedBy = "parent")
	private Set<GvCategory> gvCategories = new HashSet<GvCategory>();

	protected GvCategory() {
	}

	public GvCategory(String description, GvCategory parent) {
		this.description = description;
		setParent(parent);
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getDescription() {
		return description;
	}

	/**
	 * The category is also added to the parent's children, so both sides agree before they are
	 * stored.
	 */
	public void setParent(GvCategory parent) {
		this.parent = parent;
		if (parent != null)
			parent.getGvCategories().add(this);
	}

	public Set getGvCategories() {
		return gvCategories;
	}

	public String toString() {
		return description;
	}

}
