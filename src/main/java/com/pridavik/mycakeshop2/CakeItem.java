package com.pridavik.mycakeshop2;

import android.graphics.PointF;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * One decoration placed on a cake: its drawable and the screen point it is centred on. Cake
 * carries its items in its Parcel, so each field written here must be read back in the same
 * order.
 */
public class CakeItem implements Parcelable {
	public int resId;
	public PointF where;
	
	public CakeItem(int resId, PointF where) {
		this.resId = resId;
		this.where = where;
	}
	
	private CakeItem(Parcel in) {
		resId = in.readInt();
		where = new PointF(in.readFloat(), in.readFloat());
	}
	
	public int describeContents() {
		return 0;
	}
	
	public void writeToParcel(Parcel out, int flags) {
		out.writeInt(resId);
		out.writeFloat(where.x);
		out.writeFloat(where.y);
	}
	
	public static final Parcelable.Creator<CakeItem> CREATOR
				= new Parcelable.Creator<CakeItem>() {
		public CakeItem createFromParcel(Parcel in) {
			return new CakeItem(in);
		}
		public CakeItem[] newArray(int size) {
			return new CakeItem[size];
		}
	};
}
