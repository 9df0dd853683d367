/* Stand-in for the AMap search SDK's RegeocodeResult: the app only names it in its listener; this stand-in never does reverse geocoding. */
package com.amap.api.services.geocoder;

public class RegeocodeResult {
}
