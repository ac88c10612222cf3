/*
 * A Swing tree node that carries four identifying fields (an FSM flag, an id name, a token and a
 * name) and a new-added flag. equals and hashCode use only the four identifying fields. The user
 * object, parent, children and new-added flag take no part in them. Two distinct nodes can
 * therefore compare equal, which is why child lookup goes by identity.
 */
package com.renvaza.tools.psm.model;

import java.util.Objects;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;

public class HFNode extends DefaultMutableTreeNode {

	private boolean fromFsm;
	private String idName;
	private String token;
	private String name;
	/**
	 * Not part of equals or hashCode, so toggling it never changes a node's equality.
	 */
	private boolean isNewAdded;
        
        
        public HFNode(Object userObject) {
            super(userObject);
        }

	
	
	
	
	
	public boolean isFromFsm() {
		return fromFsm;
	}

	public void setFromFsm(boolean fromFsm) {
		this.fromFsm = fromFsm;
	}

	public String getIdName() {
		return idName;
	}

	public void setIdName(String idName) {
		this.idName = idName;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}
	
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
	
	public boolean isIsNewAdded() {
		return isNewAdded;
	}

	public void setIsNewAdded(boolean isNewAdded) {
		this.isNewAdded = isNewAdded;
	}

	@Override
	public int hashCode() {
		// Combines the same four fields that equals compares, so equal nodes hash alike. Changing
		// any of them while the node sits in a hash-based collection moves its hash.
		int hash = 7;
		hash = 47 * hash + (this.fromFsm ? 1 : 0);
		hash = 47 * hash + Objects.hashCode(this.idName);
		hash = 47 * hash + Objects.hashCode(this.token);
		hash = 47 * hash + Objects.hashCode(this.name);
		return hash;
	}

	@Override
	public boolean equals(Object obj) {
		if (obj == null) {
			return false;
		}
		// An exact class check, so an instance of a subclass never equals a plain HFNode.
		if (getClass() != obj.getClass()) {
			return false;
		}
		final HFNode other = (HFNode) obj;
		if (this.fromFsm != other.fromFsm) {
			return false;
		}
		if (!Objects.equals(this.idName, other.idName)) {
			return false;
		}
		if (!Objects.equals(this.token, other.token)) {
			return false;
		}
		if (!Objects.equals(this.name, other.name)) {
			return false;
		}
		return true;
	}

	/**
	 * Finds the child by identity, not by equals: siblings may be equal in all the fields above.
	 */
	@Override
	public int getIndex(TreeNode aChild) {
		for (int i = 0; i < getChildCount(); i++) {
			if (getChildAt(i) == aChild) {
				return i;
			}
		}
		return -1;
	}

	
    
    
}
