package cc.selvozo.linkactive.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * SDK地理位置信息数据类
 * 包含经度和纬度信息
 */
public class LMGeo implements Parcelable {
    /**
     * 经度
     * 读取时限制在-180到180之间
     */
    private double lon;
    
    /**
     * 纬度
     * 读取时限制在-180到180之间
     */
    private double lat;

    /**
     * 默认构造函数
     */
    public LMGeo() {
    }

    /**
     * 从Parcel构造LMGeo实例
     * @param in Parcel数据源
     */
    protected LMGeo(Parcel in) {
        // Reads lon before lat, the same order writeToParcel writes them; swapping the order on
        // only one side silently swaps the coordinates.
        lon = in.readDouble();
        lat = in.readDouble();
    }

    /**
     * Parcelable创建器
     * 用于从Parcel中创建LMGeo实例
     */
    public static final Creator<LMGeo> CREATOR = new Creator<LMGeo>() {
        /**
         * 从Parcel创建LMGeo实例
         * @param in Parcel数据源
         * @return 创建的LMGeo实例
         */
        @Override
        public LMGeo createFromParcel(Parcel in) {
            return new LMGeo(in);
        }

        /**
         * 创建LMGeo数组
         * @param size 数组大小
         * @return LMGeo数组
         */
        @Override
        public LMGeo[] newArray(int size) {
            return new LMGeo[size];
        }
    };

    /**
     * 获取纬度值
     * @return 纬度值，确保在有效范围内
     */
    public double getLat() {
        // Latitude is clamped to the same -180..180 range as longitude, and the clamped value is
        // stored back into the field. For example, a lat of 200 becomes 180 for every later read
        // and parcel write.
        if (lat < -180) {
            this.lat = -180;
        } else if (lat > 180) {
            this.lat = 180;
        }
        return lat;
    }

    /**
     * 获取经度值
     * @return 经度值，确保在有效范围内
     */
    public double getLon() {
        // Out-of-range longitude is clamped and stored back here too; setLon itself accepts any
        // value.
        if (lon < -180) {
            this.lon = -180;
        } else if (lon > 180) {
            this.lon = 180;
        }
        return lon;
    }

    /**
     * 设置纬度值
     * @param lat 纬度值
     */
    public void setLat(double lat) {
        this.lat = lat;
    }

    /**
     * 设置经度值
     * @param lon 经度值
     */
    public void setLon(double lon) {
        this.lon = lon;
    }

    /**
     * 获取内容描述
     * @return 内容描述标志
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * 将对象写入Parcel
     * @param dest 目标Parcel
     * @param flags 标志位
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeDouble(lon);
        dest.writeDouble(lat);
    }
}
