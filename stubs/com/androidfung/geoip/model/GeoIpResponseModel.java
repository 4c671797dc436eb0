// Stand-in for the geo-IP library's GeoIpResponseModel: the country, country code and time zone
// of the caller's address.
package com.androidfung.geoip.model;

public class GeoIpResponseModel {
    private String country;
    private String countryCode;
    private String timezone;

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public String getTimezone() {
        return timezone;
    }

    public void setTimezone(String timezone) {
        this.timezone = timezone;
    }
}
