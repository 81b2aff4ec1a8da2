/*
 * Holds one server's identity, address, port, flags and model names as a serializable value
 * object. Each constructor that is not given an ID generates a random UUID. Discovery builds it
 * with the five-argument constructor, and the other fields are changed through plain setters.
 */
package com.zendavel.qremote.serverlogin;

import java.io.Serializable;
import java.util.UUID;

public class Server implements Serializable {

	private static final long serialVersionUID = 7576750613466314112L;
	
	public static final String DEFAULT_USERNAME = "admin";
	public static final boolean DEFAULT_REMEMBERPASSWORD = true;
	public static final int DEFAULT_PORT = 8080; 
	public static final int DEFAULT_PORT_FOR_SSL = 8081;  
	public static final boolean DEFAULT_SSL = false;   
	
	private String ID = "";
	
	private String name = "";
	
	private String hostIp = "";
	
	/**
	 * Starts at DEFAULT_PORT unless the five-argument constructor or setPort replaces it.
	 */
	private int port = DEFAULT_PORT;
	
	private boolean isConfigured = false;
	
	private String preamble = "";

	/**
	 * Compared by SearchController to spot duplicate discovery results.
	 */
	private String mac0 = "";
	
	private String modelName = "";
	private String internalModelName = "";
	private String displayModelName = "";

	public Server(String name, String hostIp) {
		this.ID = UUID.randomUUID().toString();
		this.name = name;
		this.hostIp = hostIp;		
	}
	
	/**
	 * portNumber goes through Integer.parseInt, so a non-numeric string throws
	 * NumberFormatException. The preamble argument is stored in mac0, and the preamble field stays
	 * empty.
	 */
	public Server(String name, String hostIp,boolean isConfigured,String portNumber,String preamble) {
		this.ID = UUID.randomUUID().toString();
		this.name = name;
		this.hostIp = hostIp;
		this.isConfigured = isConfigured;
		port = Integer.parseInt(portNumber);
		this.mac0 = preamble;	
	}	
	/**
	 * Keeps the caller's ID instead of generating one; isConfigured, port and the model names keep
	 * their defaults.
	 */
	public Server(String ID, String name, String hostIp) {
		this.ID = ID;
		this.name = name;
		this.hostIp = hostIp;
	}

	public String getID() {
		return ID;
	}

	public void setID(String ID) {
		this.ID = ID;
	}

	public String getName() {
		return name;
	}
	
	public void setName(String name){
		this.name = name;
	}
	
	public String getHost() {
		return hostIp;
	}
	
	public void setHost(String hostIp) {
		this.hostIp = hostIp;
	}

	public int getPort() {
		return port;
	}

	public void setPort(int port) {
		this.port = port;
	}
	
	public void setIsConfigured(boolean isConfigured){
		this.isConfigured = isConfigured;
	}
	public boolean getIsConfigured(){
		return this.isConfigured;
	}

	public void setPreamble(String preamble){
		this.preamble = preamble;
	}
	
	public String getPreamble(){
		return this.preamble;
	}
	
	public void setMAC0(String mac0){
		this.mac0 = mac0;
	}

	public String getMAC0(){
		return this.mac0;
	}
	
	public String getModelName() {
		return modelName;
	}

	public void setModelName(String modelName) {
		this.modelName = modelName;
	}

	public String getInternalModelName() {
		return internalModelName;
	}

	public void setInternalModelName(String internalModelName) {
		this.internalModelName = internalModelName;
	}

	public String getDisplayModelName() {
		return displayModelName;
	}

	public void setDisplayModelName(String displayModelName) {
		this.displayModelName = displayModelName;
	}
}
