/*
 * Holds a snapshot of device and telephony values as plain strings plus one integer SDK level,
 * with a getter and setter for each field and no logic of its own. Nothing here validates,
 * converts or links the values, so their format is whatever the filling code wrote, and any string
 * never set stays null. The json_object field is stored beside the others rather than built from
 * them, so it can fall out of step if other fields change after it is set.
 */
package com.dralavan.ralnolia.probe.model;

public class AndroidInfo {
    
    /**
     * All fourteen strings start as null and get no default, so a getter returns null for any
     * value never set. The mixed capitalisation belongs to the field names themselves and carries
     * into the accessor names.
     */
    private String software_version , imei , roaming , Line1_number, 
            Network_county_iso, Network_operator , Network_operator_name , Network_type, 
            Phone_type, firmware_version , Sim_operator , Sim_operator_name , 
            Sim_state , Subscriber_id;
    
    private String json_object;
    
    /**
     * Primitive, so an object never given a value reports 0 rather than null, and callers cannot
     * tell that apart from a stored 0.
     */
    private int sdk;
    
    private String build_number;
    
    public String getRoaming() {
        return roaming;
    }

    public void setRoaming(String roaming) {
        this.roaming = roaming;
    }

    public String getSim_state() {
        return Sim_state;
    }

    /**
     * The parameter differs from the capitalised field only in case, so this bare assignment
     * writes the field; renaming the parameter to match the field would turn it into a
     * self-assignment and the value would be lost. The same holds for every other setter here that
     * assigns without this.
     */
    public void setSim_state(String sim_state) {
        Sim_state = sim_state;
    }

    public String getSim_operator() {
        return Sim_operator;
    }

    public void setSim_operator(String sim_operator) {
        Sim_operator = sim_operator;
    }

    public String getSim_operator_name() {
        return Sim_operator_name;
    }

    public void setSim_operator_name(String sim_operator_name) {
        Sim_operator_name = sim_operator_name;
    }

    public String getSubscriber_id() {
        return Subscriber_id;
    }

    public void setSubscriber_id(String subscriber_id) {
        Subscriber_id = subscriber_id;
    }

    public String getImei() {
        return imei;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public String getSoftware_version() {
        return software_version;
    }

    public void setSoftware_version(String software_version) {
        this.software_version = software_version;
    }

    public String getLine1_number() {
        return Line1_number;
    }

    public void setLine1_number(String line1_number) {
        Line1_number = line1_number;
    }

    public String getNetwork_county_iso() {
        return Network_county_iso;
    }

    public void setNetwork_county_iso(String network_county_iso) {
        Network_county_iso = network_county_iso;
    }

    public String getNetwork_operator() {
        return Network_operator;
    }

    public void setNetwork_operator(String network_operator) {
        Network_operator = network_operator;
    }

    public String getNetwork_operator_name() {
        return Network_operator_name;
    }

    public void setNetwork_operator_name(String network_operator_name) {
        Network_operator_name = network_operator_name;
    }

    public String getNetwork_type() {
        return Network_type;
    }

    public void setNetwork_type(String network_type) {
        Network_type = network_type;
    }

    public String getPhone_type() {
        return Phone_type;
    }

    public void setPhone_type(String phone_type) {
        Phone_type = phone_type;
    }

    public String getFirmware_version() {
        return firmware_version;
    }

    public void setFirmware_version(String firmware_version) {
        this.firmware_version = firmware_version;
    }

    public String getJson_object() {
        return json_object;
    }

    public void setJson_object(String json_object) {
        this.json_object = json_object;
    }

    public int getSdk() {
        return sdk;
    }

    public void setSdk(int sdk) {
        this.sdk = sdk;
    }

    public String getBuild_number() {
        return build_number;
    }

    public void setBuild_number(String build_number) {
        this.build_number = build_number;
    }
}
