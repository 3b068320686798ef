/*
 * Carries one layout change (a mode string, a count, an optional content LayoutInfo, an array of
 * LayoutInfo cells, the active speaker source id and a pin string) across process boundaries as a
 * Parcelable. Setters fill the fields. writeToParcel flattens them in a fixed order, and CREATOR
 * rebuilds an instance by reading them back in that same order.
 */
package frtc.sdk.internal.model;

import android.os.Parcel;
import android.os.Parcelable;

import frtc.sdk.internal.jni.support.LayoutInfo;

public class SvcLayoutChangeEvent implements Parcelable
{
  private String layoutMode;
  private int count;
  private LayoutInfo content;
  private LayoutInfo[] layout;
  private String activeSpeakerSourceId;
  private String cellCustomizations;

  public String getActiveSpeakerSourceId() {
    return activeSpeakerSourceId;
  }

  public LayoutInfo getContent() {
    return content;
  }

  public int getCount() {
    return count;
  }

  public LayoutInfo[] getLayout() {
    return layout;
  }

  public String getLayoutMode() {
    return layoutMode;
  }

  /**
   * Returns the value kept in cellCustomizations; setPinUuid is the only setter of that field.
   */
  public String getPinUuId() {
    return cellCustomizations;
  }

  public void setActiveSpeakerSourceId(String paramString) {
    this.activeSpeakerSourceId = paramString;
  }

  public void setContent(LayoutInfo paramLayoutInfo) {
    this.content = paramLayoutInfo;
  }

  public void setCount(int paramInt) {
    this.count = paramInt;
  }

  public void setLayout(LayoutInfo[] paramArrayOfLayoutInfo) {
    this.layout = paramArrayOfLayoutInfo;
  }

  public void setLayoutMode(String paramString) {
    this.layoutMode = paramString;
  }

  public void setPinUuid(String paramString) {
    this.cellCustomizations = paramString;
  }

  public int describeContents() {
    return 0;
  }

  public void writeToParcel(Parcel outData, int flags)
  {
    // The write order here must match the reads in createFromParcel field for field; swapping any
    // two would shift every later read onto the wrong value.
    outData.writeString(this.layoutMode);
    outData.writeInt(this.count);
    // writeParcelable and writeTypedArray also record a null content or a null layout array, and
    // the matching reads restore null.
    outData.writeParcelable(this.content, flags);
    outData.writeTypedArray(this.layout, flags);
    outData.writeString(this.activeSpeakerSourceId);
    outData.writeString(this.cellCustomizations);
  }

  public static final Parcelable.Creator<SvcLayoutChangeEvent> CREATOR = new Parcelable.Creator<SvcLayoutChangeEvent>()
  {
    public SvcLayoutChangeEvent createFromParcel(Parcel source)
    {
      SvcLayoutChangeEvent svcEvent = new SvcLayoutChangeEvent();

      svcEvent.layoutMode = source.readString();
      svcEvent.count = source.readInt();
      // Uses LayoutInfo's class loader so the nested Parcelable class can be found when the parcel
      // is read in another process.
      svcEvent.content = ((LayoutInfo)source.readParcelable(LayoutInfo.class.getClassLoader()));
      svcEvent.layout = source.createTypedArray(LayoutInfo.CREATOR);
      svcEvent.activeSpeakerSourceId = source.readString();
      svcEvent.cellCustomizations = source.readString();
      return svcEvent;
    }

    public SvcLayoutChangeEvent[] newArray(int size)
    {
      return new SvcLayoutChangeEvent[size];
    }
  };
}
