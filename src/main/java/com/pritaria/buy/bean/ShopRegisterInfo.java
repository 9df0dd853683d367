/*
 * Holds a shop's registration data: contact name, phone, company name and short name, company
 * address, login user name and password, and a list of type codes. Every field is marked @Expose
 * for Gson. The class implements Parcelable: writeToParcel writes the eight fields in a fixed
 * order, and CREATOR reads them back through the setters in that same order.
 */
package com.pritaria.buy.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;

import java.util.List;

/**
 * 商店注册信息实体
 */
public class ShopRegisterInfo implements Parcelable {
	/**
	 * Used by CREATOR, which then fills each field through its setter.
	 */
	public ShopRegisterInfo() {
	}

	/**
	 * Sets every field except shopAddrCompany, which stays null until setShopAddrCompany is
	 * called.
	 */
	public ShopRegisterInfo(String shopInfoPersonName, String shopInfoPhone,
			String shopInfoCompany, String shopShortInfoCompany,
			String shopInfoUserName, String shopInfoPassword,
			List<Integer> shopInfoTypes) {
		super();
		this.shopInfoPersonName = shopInfoPersonName;
		this.shopInfoPhone = shopInfoPhone;
		this.shopInfoCompany = shopInfoCompany;
		this.shopShortInfoCompany = shopShortInfoCompany;
		this.shopInfoUserName = shopInfoUserName;
		this.shopInfoPassword = shopInfoPassword;
		this.shopInfoTypes = shopInfoTypes;
	}

	@Expose
	private String shopInfoPersonName;
	@Expose
	private String shopInfoPhone;
	@Expose
	private String shopInfoCompany;
	@Expose
	private String shopShortInfoCompany;
	@Expose
	private String shopInfoUserName;
	@Expose
	private String shopInfoPassword;
	@Expose
	private List<Integer> shopInfoTypes;
	@Expose
	private String shopAddrCompany;

	public String getShopInfoPersonName() {
		return shopInfoPersonName;
	}

	public void setShopInfoPersonName(String shopInfoPersonName) {
		this.shopInfoPersonName = shopInfoPersonName;
	}

	public String getShopInfoPhone() {
		return shopInfoPhone;
	}

	public void setShopInfoPhone(String shopInfoPhone) {
		this.shopInfoPhone = shopInfoPhone;
	}

	public String getShopInfoCompany() {
		return shopInfoCompany;
	}

	public void setShopInfoCompany(String shopInfoCompany) {
		this.shopInfoCompany = shopInfoCompany;
	}

	public String getShopShortInfoCompany() {
		return shopShortInfoCompany;
	}

	public void setShopShortInfoCompany(String shopShortInfoCompany) {
		this.shopShortInfoCompany = shopShortInfoCompany;
	}

	public String getShopInfoUserName() {
		return shopInfoUserName;
	}

	public void setShopInfoUserName(String shopInfoUserName) {
		this.shopInfoUserName = shopInfoUserName;
	}

	public String getShopInfoPassword() {
		return shopInfoPassword;
	}

	public void setShopInfoPassword(String shopInfoPassword) {
		this.shopInfoPassword = shopInfoPassword;
	}

	public List<Integer> getShopInfoTypes() {
		return shopInfoTypes;
	}

	@Override
	public String toString() {
		// Lists all eight fields, the password included.
		return "ShopRegisterInfo [shopInfoPersonName=" + shopInfoPersonName
				+ ", shopInfoPhone=" + shopInfoPhone + ", shopInfoCompany="
				+ shopInfoCompany + ", shopShortInfoCompany="
				+ shopShortInfoCompany + ", shopAddrCompany="
				+ shopAddrCompany + ", shopInfoUserName=" + shopInfoUserName
				+ ", shopInfoPassword=" + shopInfoPassword + ", shopInfoTypes="
				+ shopInfoTypes + "]";
	}

	public void setShopInfoTypes(List<Integer> shopInfoTypes) {
		this.shopInfoTypes = shopInfoTypes;
	}

	public String getShopAddrCompany() {
		return shopAddrCompany;
	}

	public void setShopAddrCompany(String shopAddrCompany) {
		this.shopAddrCompany = shopAddrCompany;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public int describeContents() {
		// 0 means the parcel carries no file descriptors.
		return 0;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The field order must match createFromParcel exactly.
		dest.writeString(shopInfoPersonName);
		dest.writeString(shopInfoPhone);
		dest.writeString(shopInfoCompany);
		dest.writeString(shopShortInfoCompany);
		dest.writeString(shopAddrCompany);
		dest.writeString(shopInfoUserName);
		dest.writeString(shopInfoPassword);
		// The list goes last, so it is read back last, with readArrayList.
		dest.writeList(shopInfoTypes);
	}
	/**
	 * Parcelable requires this to rebuild instances from a parcel and to make typed arrays.
	 */
	public static final Creator<ShopRegisterInfo> CREATOR = new Creator<ShopRegisterInfo>() {
		/**
		 * {@inheritDoc}
		 */
		@Override
		public ShopRegisterInfo createFromParcel(Parcel source) {
			ShopRegisterInfo s = new ShopRegisterInfo();
			s.setShopInfoPersonName(source.readString());
			s.setShopInfoPhone(source.readString());
			s.setShopInfoCompany(source.readString());
			s.setShopShortInfoCompany(source.readString());
			s.setShopAddrCompany(source.readString());
			s.setShopInfoUserName(source.readString());
			s.setShopInfoPassword(source.readString());
			// Reads the list written by writeList, using the Integer class loader; a null list
			// comes back as null.
			s.setShopInfoTypes(source.readArrayList(Integer.class.getClassLoader()));
			return s;
		}

		/**
		 * {@inheritDoc}
		 */
		@Override
		public ShopRegisterInfo[] newArray(int size) {
			return new ShopRegisterInfo[size];
		}

	};

}
