package com.ralnolia.framework.api;

import java.util.Map;

/**
 * Built from a JSON map; fields whose keys are absent or null keep Java defaults: null for strings
 * and the user, 0 for ints, false for booleans.
 */
public class FaceBookFriends {
	private int id;
	private String creation_date;
	private String my_facebook_id;
	/**
	 * Defaults to false, so a missing key cannot be told apart from an explicit false.
	 */
	private boolean friends_permission;
	/**
	 * Defaults to 0 when absent, the same as a real zero count.
	 */
	private int no_of_friends;
	private String facebook_friend_id;
	private String facebook_friend_name;
	private int no_of_friends_friend;
	
	private String device; /*Name of the Device*/
	private String brand; /*Brand of the Device*/
	private String launch_month; /*Launch month of the Device*/
	private String software; /*Software of the Device*/
	private String persona; /*Persona of the Device*/
	private String feedback; /*feedback of the Device*/
	private String avg_feedback; /*Average feedback of the Device*/	
	private String fav_activity; /*Favourite activity of the Device*/
	private String com_activity;/*Competing activity of the Device*/
	/**
	 * Both id lists are kept as the raw strings from the map; nothing here splits them.
	 */
	private String com_activity_ids;
	private String fav_activity_ids;
	private String device_id; /*Id of the Device*/
	/**
	 * Stored as a string, not a number.
	 */
	private String popularity;
	private String launch_frame;	
	private boolean share_with_friends;
	
	/**
	 * Null when the key is absent; otherwise built from either an id or a nested map.
	 */
	private fb_user facebook_user;
	

	/**
	 * 	Constructor.
	 * @param id
	 */
	public FaceBookFriends(int id){
		this.id = id;
	}
	
	/**
	 * Constructor which parses the JSON Map object.
	 * @param mapper
	 */	
	public FaceBookFriends(Map<String, Object> mapper) {
		// A null map leaves all defaults in place, with id 0.
		if(mapper != null) {						
			for (String key : mapper.keySet())  { 
			 	if (mapper.containsKey(key)) {
					// Null values are skipped, so a JSON null keeps the default instead of failing
					// the unboxing casts below.
					if (mapper.get(key) != null)
					{
						if(key.equals("id"))
							this.id = (Integer)mapper.get("id");
						
						if(key.equals("creation_date"))
							this.creation_date = (String)mapper.get("creation_date");
						
						if(key.equals("my_facebook_id"))
							this.my_facebook_id = (String)mapper.get("my_facebook_id");
						
						// The value must be a Boolean; it is unboxed into a primitive, so any
						// other type throws ClassCastException out of the constructor.
						if(key.equals("friends_permission"))
							this.friends_permission = (Boolean)mapper.get("friends_permission");
						
						// Must be an Integer; a Long or Double throws ClassCastException.
						if(key.equals("no_of_friends"))
							this.no_of_friends = (Integer)mapper.get("no_of_friends");
						
						if(key.equals("facebook_friend_id"))
							this.facebook_friend_id = (String)mapper.get("facebook_friend_id");
						
						if(key.equals("facebook_friend_name"))
							this.facebook_friend_name = (String)mapper.get("facebook_friend_name");
						
						if(key.equals("no_of_friends_friend"))
							this.no_of_friends_friend = (Integer)mapper.get("no_of_friends_friend");
						
						if(key.equals("device"))
							this.device = (String)mapper.get("device");
						
						if(key.equals("brand"))
							this.brand = (String)mapper.get("brand");
						
						if(key.equals("launch_month"))
							this.launch_month = (String)mapper.get("launch_month");
						
						if(key.equals("software"))
							this.software = (String)mapper.get("software");
						
						if(key.equals("persona"))
							this.persona = (String)mapper.get("persona");
						
						if(key.equals("feedback"))
							this.feedback = (String)mapper.get("feedback");
						
						if(key.equals("avg_feedback"))
							this.avg_feedback = (String)mapper.get("avg_feedback");
						
						if(key.equals("fav_activity"))
							this.fav_activity = (String)mapper.get("fav_activity");
					
						if(key.equals("com_activity"))
							this.com_activity = (String)mapper.get("com_activity");
						
						if(key.equals("com_activity_ids"))
							this.com_activity_ids = (String)mapper.get("com_activity_ids");
						
						if(key.equals("fav_activity_ids"))
							this.fav_activity_ids = (String)mapper.get("fav_activity_ids");
						
						if(key.equals("device_id"))
							this.device_id = (String)mapper.get("device_id");
						
						if(key.equals("popularity"))
							this.popularity = (String)mapper.get("popularity");
						
						if(key.equals("launch_frame"))
							this.launch_frame = (String)mapper.get("launch_frame");
						
						if(key.equals("share_with_friends"))
							this.share_with_friends = (Boolean)mapper.get("share_with_friends");
						
						if(key.equals("facebook_user")){
							// The user comes either as a plain id or as a nested map.
							Object id = mapper.get("facebook_user");
							// Only an Integer counts as a plain id; a Long or a numeric string
							// falls through to the map cast.
							if(id instanceof Integer){
								this.facebook_user = new fb_user((Integer)id);
							} else {
								// Any non-Integer value is cast to a map here, so a string or
								// another number type throws ClassCastException.
								Map<String, Object> fbook_usermapper = (Map<String, Object>)mapper.get("facebook_user");
								if(fbook_usermapper != null) {
									this.facebook_user = new fb_user(fbook_usermapper);
								}
							}
						}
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
	 * Gets the Creation Date.
	 * @return
	 */
	public String getCreation_date(){
		return this.creation_date;
	}

	/**
	 * Gets the My Facebook id.
	 * @return
	 */
	public String getMy_facebook_id(){
		return this.my_facebook_id;
	}

	/**
	 * Gets the Friend's Permission .
	 * @return
	 */
	public boolean isFriends_permission(){
		return this.friends_permission;
	}

	/**
	 * Gets the No of Friends.
	 * @return
	 */
	public int getNo_of_friends(){
		return this.no_of_friends;
	}

	/**
	 * Gets the facebook friend ID.
	 * @return
	 */
	public String getFacebook_friend_id(){
		return this.facebook_friend_id;
	}

	/**
	 * Gets the facebook friend name.
	 * @return
	 */
	public String getFacebook_friend_name(){
		return this.facebook_friend_name;
	}
	
	/**
	 * Gets the facebook user.
	 * @return
	 */
	public fb_user getFacebook_user(){
		return this.facebook_user;
	}

	/**
	 * Gets the no of friends of the friend.
	 * @return
	 */
	public int getNo_of_friends_friend(){
		return this.no_of_friends_friend;
	}

	/**
	 * Gets the device.
	 * @return
	 */
	public String getDevice(){
		return this.device;
	}

	/**
	 * Gets the brand.
	 * @return
	 */
	public String getBrand(){
		return this.brand;
	}

	/**
	 * Gets the launch month.
	 * @return
	 */
	public String getLaunch_month(){
		return this.launch_month;
	}

	/**
	 * Gets the software.
	 * @return
	 */
	public String getSoftware(){
		return this.software;
	}

	/**
	 * Gets the persona.
	 * @return
	 */
	public String getPersona(){
		return this.persona;
	}

	/**
	 * Gets the Favorite activity.
	 * @return
	 */
	public String getFav_activity(){
		return this.fav_activity;
	}

	/**
	 * Gets the Competing activity.
	 * @return
	 */
	public String getCom_activity(){
		return this.com_activity;
	}
	
	/**
	 * Gets the feedback.
	 * @return
	 */
	public String getFeedback(){
		return this.feedback;
	}

	/**
	 * Gets the average feedback.
	 * @return
	 */
	public String getAvg_feedback(){
		return this.avg_feedback;
	}		
	
	/**
	 * Gets the favorite activity ids.
	 * @return
	 */
	public String getFav_activity_ids(){
		return this.fav_activity_ids;
	}	
	
	/**
	 * Gets the competing activity ids.
	 * @return
	 */
	public String getCom_activity_ids(){
		return this.com_activity_ids;
	}
	
	/**
	 * Gets the device id.
	 * @return
	 */
	public String getDevice_id(){
		return this.device_id;
	}
	
	/**
	 * Gets the popularity.
	 * @return
	 */
	public String getPopularity(){
		return this.popularity;
	}
	
	/**
	 * Gets the launch frame.
	 * @return
	 */
	public String getLaunch_frame(){
		return this.launch_frame;
	}
	
	/**
	 * Gets whether sharing with friends is enabled.
	 * @return
	 */
	public boolean getShare_with_friends(){
		return this.share_with_friends;
	}
}
