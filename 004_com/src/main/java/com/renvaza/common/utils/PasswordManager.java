/*
 * Caches one password per context string with an expiry time, and getPassword returns null for
 * unknown or expired entries. With retrigger set, re-adding an equal password extends the existing
 * entry's expiry.
 */
package com.renvaza.common.utils;

import java.util.HashMap;
import java.util.Map;

public class PasswordManager {
	
	private final long expireInterval;
	private final boolean retrigger;
	
	private Map<String,StoredPassword> storedPasswords = new HashMap<String, StoredPassword>();
	
	 /**
	  * Thirty minutes in milliseconds: 30*60*1000 = 1,800,000.
	  */
	 public static final long DEFAULT_EXPIRE_INTERVAL = 30*60*1000;
	
	public PasswordManager(){
		this(DEFAULT_EXPIRE_INTERVAL, false);
	}
	public PasswordManager(long expireInterval, boolean retrigger){
		this.expireInterval = expireInterval;
		this.retrigger = retrigger;
	}
	
	public synchronized void addPassword(String context, String password){
		StoredPassword stored = storedPasswords.get(context);
		if (stored == null){
			storedPasswords.put(context, new StoredPassword(password, context));
		}else if (retrigger && password != null && password.equals(stored.password)){
			stored.setExpireTime();
		}else {
			// Any other case replaces the entry, which also restarts its expiry, so both branches
			// refresh the time.
			storedPasswords.put(context, new StoredPassword(password, context));
		}
	}
	
	private synchronized void removePassword(StoredPassword password){
		storedPasswords.remove(password.context);
	}
	
	public synchronized String getPassword(String context){
		StoredPassword stored = storedPasswords.get(context);
		if (stored == null){
			return null;
		}else if (stored.isExpired()){
			// Expired entries are removed lazily here, the only caller of removePassword.
			removePassword(stored);
			return null;
		}else{
			return stored.password;
		}
	}
	
	
	class StoredPassword {
		
		final String password;
		final String context; 
		long expireTime;
		
		StoredPassword(String password, String context){
			this.password = password;
			this.context = context;
			setExpireTime();
		}
		
		final void setExpireTime(){
			expireTime = System.currentTimeMillis() + expireInterval;
		}
		
		boolean isExpired(){
			// Strictly greater, so an entry still counts as valid at exactly its expire time.
			return System.currentTimeMillis() > expireTime;
		}
	}
	
}
