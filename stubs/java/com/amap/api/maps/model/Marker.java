/* Stand-in for the AMap SDK's Marker: a marker's state; the stand-in MapView shows it as a child view. */
package com.amap.api.maps.model;

public final class Marker {
	/** What the map does for its markers (implemented by the stand-in AMap). */
	public interface Host {
		void changed(Marker m);

		void remove(Marker m);

		void showInfoWindow(Marker m);

		void hideInfoWindow(Marker m);
	}

	private final Host host;
	private LatLng position;
	private BitmapDescriptor icon;
	private Object object;
	private final String title, snippet;
	public final float anchorU, anchorV;
	private final boolean draggable;

	public Marker(MarkerOptions o, Host host) {
		this.host = host;
		position = o.position;
		icon = o.icon != null ? o.icon : BitmapDescriptorFactory.defaultMarker(0f);
		title = o.title;
		snippet = o.snippet;
		anchorU = o.anchorU;
		anchorV = o.anchorV;
		draggable = o.draggable;
	}

	public LatLng getPosition() {
		return position;
	}

	public void setPosition(LatLng position) {
		this.position = position;
		host.changed(this);
	}

	public BitmapDescriptor getIcon() {
		return icon;
	}

	public void setIcon(BitmapDescriptor icon) {
		this.icon = icon;
		host.changed(this);
	}

	public Object getObject() {
		return object;
	}

	public void setObject(Object object) {
		this.object = object;
	}

	public String getTitle() {
		return title;
	}

	public String getSnippet() {
		return snippet;
	}

	public boolean isDraggable() {
		return draggable;
	}

	public void showInfoWindow() {
		host.showInfoWindow(this);
	}

	public void hideInfoWindow() {
		host.hideInfoWindow(this);
	}

	public void remove() {
		host.remove(this);
	}
}
