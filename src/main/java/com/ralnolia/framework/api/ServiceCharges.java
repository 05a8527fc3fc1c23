package com.ralnolia.framework.api;

import java.util.Map;

public class ServiceCharges {
	private int id;
	private String problem_description;
	/**
	 * Boxed, so it stays null when "amount" is absent or null.
	 */
	private Double amount;

	/**
	 * 	Constructor.
	 * @param id
	 */
	public ServiceCharges(int id){
		this.id = id;
	}
	
	/**
	 * Constructor which parses the JSON Map object.
	 * @param mapper
	 */	
	public ServiceCharges(Map<String, Object> mapper) {
		if(mapper != null) {						
			for (String key : mapper.keySet())  { 
			 	if (mapper.containsKey(key)) {
					if (mapper.get(key) != null)
					{
						if(key.equals("id"))
							this.id = (Integer)mapper.get("id");
						if(key.equals("problem_description"))
							this.problem_description = (String)mapper.get("problem_description");
						// Must be a Double; an Integer value such as 50 throws ClassCastException.
						if(key.equals("amount"))
							this.amount = (Double)mapper.get("amount");
					}
				}
			}
		}
	}
	
	/**
	 * Gets the id.
	 * @return
	 */
	public int getId(){
		return this.id;
	}
	
	/**
	 * Gets the problem description.
	 * @return
	 */
	public String getServiceDescription(){
		return this.problem_description;
	}
	
	/**
	 * Gets the service amount.
	 * @return
	 */
	public Double getServiceAmount(){
		// May return null; callers unboxing it must check first.
		return this.amount;
	}
}
