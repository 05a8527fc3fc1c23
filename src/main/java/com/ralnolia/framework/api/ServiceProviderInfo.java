/*
 * Builds a service outlet's location and contact record from a parsed JSON map, keyed by field
 * name, and exposes it through getters. The map constructor walks every key and skips null values.
 * It casts each known key's value to its field's type and wraps the nested "provider" map in a
 * ServiceProvider, ignoring unknown keys. The int constructor sets only the id and leaves every
 * other field at its Java default.
 */
package com.ralnolia.framework.api;

import java.util.Map;

public class ServiceProviderInfo {
		
		private int id;
		private ServiceProvider service_provider;
		private String location_city; 
		private String location_state;
		private String location_address;
		private String email_address;
		private String primary_contact_person; 
		private String primary_phone_number;
		/**
		 * Stored as a primitive double, so an absent or null "distance" leaves 0.0, and
		 * getDistance boxes it into a Double that is never null.
		 */
		private double distance;
		private String location_latitude;
		private String location_longitude;
		private String timings;
		
		/**
		 * Constructor.
		 * @param id
		 */
		public ServiceProviderInfo(int id){
			this.id = id;
		}
		
		/**
		 * Constructor which parses the JSON Map object.
		 * @param mapper
		 */	
		public ServiceProviderInfo(Map<String, Object> mapper) {
			// Declared outside the loop so it keeps the "provider" map once that key is seen; keys
			// iterated before "provider" find it still null and build no ServiceProvider.
			Map<String, Object> service_mapper = null;
			if(mapper != null) {						
				for (String key : mapper.keySet())  { 
				 	if (mapper.containsKey(key)) {
						// A JSON null leaves the field at its default (null for strings, 0 for id)
						// instead of overwriting it.
						if (mapper.get(key) != null)
						{
							if(key.equals("id"))
								this.id = (Integer)mapper.get("id");
							if(key.equals("provider"))
								service_mapper = (Map<String, Object>)mapper.get("provider");
							if(service_mapper != null) {
								this.service_provider = new ServiceProvider(service_mapper);
							}
							if(key.equals("location_city"))
								this.location_city = (String)mapper.get("location_city");
							if(key.equals("location_state"))
								this.location_state = (String)mapper.get("location_state");							
							if(key.equals("location_address"))
								this.location_address = (String)mapper.get("location_address");
							if(key.equals("email_address"))
								this.email_address = (String)mapper.get("email_address");
							if(key.equals("primary_contact_person"))
								this.primary_contact_person = (String)mapper.get("primary_contact_person");
							if(key.equals("primary_phone_number"))
								this.primary_phone_number = (String)mapper.get("primary_phone_number");
							// The cast needs a Double; a value parsed as Integer, such as 5 rather
							// than 5.0, throws ClassCastException and aborts construction.
							if(key.equals("distance"))
								this.distance = (Double)mapper.get("distance");
							if(key.equals("location_latitude"))
								this.location_latitude = (String)mapper.get("location_latitude");
							if(key.equals("location_longitude"))
								this.location_longitude = (String)mapper.get("location_longitude");
							if(key.equals("timings"))
								this.timings = (String)mapper.get("timings");
						}
					}
				}
			}
		}
		
		/**
		 * Gets the Service Provider.
		 * @return
		 */
		public ServiceProvider getServiceProvider(){
			// Null when the map had no non-null "provider" entry or the object came from the int
			// constructor.
			return this.service_provider;
		}
		
		/**
		 * Gets the Location City.
		 * @return
		 */
		public String getLocationCity(){
			return this.location_city;
		}
		
		/**
		 * Gets the Location State.
		 * @return
		 */
		public String getLocationState(){
			return this.location_state;
		}
		
		/**
		 * Gets the Location Address.
		 * @return
		 */
		public String getLocationAddress(){
			return this.location_address;
		}		
		
		/**
		 * Gets the Email Address.
		 * @return
		 */
		public String getEmailAddress(){
			return this.email_address;
		}		
		
		/**
		 * Gets the primary contact person.
		 * @return
		 */
		public String getPrimaryContact(){
			return this.primary_contact_person;
		}
		
		/**
		 * Gets the primary phone number.
		 * @return
		 */
		public String getPrimaryContactPhone(){
			return this.primary_phone_number;
		}
		
		/**
		 * Gets the distance.
		 * @return
		 */
		public Double getDistance(){
			return this.distance;
		}
		
		/**
		 * Gets the location's latitude.
		 * @return
		 */
		public String getLocationLatitude(){
			return this.location_latitude;
		}
		
		/**
		 * Gets the location's longitude.
		 * @return
		 */
		public String getLocationLongitude(){
			return this.location_longitude;
		}
		
		/**
		 * Gets the operating timings.
		 * @return
		 */
		public String getOperatingTimings(){
			return this.timings;
		}
}
