/*
 * Holds one furniture post being drafted or published. It stores owner ids, category, price,
 * location, text, media, contact details, brand, texture, status, timestamps and counters. Every
 * field except categoryId has a getter and a setter, so a caller builds or edits the post field by
 * field and reads it back; categoryId can only be read. Nothing here checks or links fields, so
 * every value is stored exactly as set.
 */
package com.alrenix.userpublicnumber.bean;

import java.io.Serializable;

/**
 * 发布的家具帖子（本地草稿表 furniture 的一行）
 */
public class ReleaseFunitureBean implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * id is an int, so it defaults to 0 until set, and a row id above Integer.MAX_VALUE would not
     * fit.
     */
    private int id;
    /**
     * userId is an int here while AccountInfoBean keeps userId as a long. Copying a value above
     * 2147483647 into this field would need a narrowing cast and would wrap.
     */
    private int userId;
    private String accountId;
    /**
     * categoryId has no setter, so it keeps its default of 0 unless filled by deserialization or
     * reflection.
     */
    private int categoryId;
    /**
     * price is a float, unlike the int price of ReleaseHourseBean, so fractional prices such as
     * 99.5 are kept. Float rounding applies to large values, so 16777217 reads back as 16777216.
     */
    private float price;
    /**
     * province, city, district and address are four independent strings; nothing here builds a
     * full address from them.
     */
    private String province;
    private String city;
    private String district;
    private String address;
    private String title;
    private String description;
    /**
     * url and video are single Strings that this class neither splits nor validates.
     */
    private String url;
    /**
     * longitude and latitude default to 0.0 when never set. That is a real point on the map rather
     * than a missing value, so callers cannot tell unset coordinates apart by value alone.
     */
    private double longitude;
    private double latitude;
    private String video;
    private int point;
    private String company;
    /**
     * status is a plain int, and this class defines no values for it.
     */
    private int status;
    /**
     * createTime and updateTime are longs set independently, so editing other fields leaves
     * updateTime unchanged.
     */
    private long createTime;
    private long updateTime;
    private String brand;
    private String texture;
    /**
     * type and subType are separate ints; setting type does not reset subType.
     */
    private int type;
    private int subType;
    /**
     * forwardCount and praiseCount have no increment helpers, so a change means read, add and set,
     * e.g. getPraiseCount returning 3 followed by setPraiseCount(4).
     */
    private int forwardCount;
    private int praiseCount;
    /**
     * contact, identity and phone are stored separately; nothing ties the phone to the contact
     * name.
     */
    private String contact;
    private int identity;
    private String phone;
    private String mall;
    private String name;
    /**
     * ctype is distinct from type and subType; the three are stored and returned independently.
     */
    private int ctype;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public int getCategoryId() {
        return categoryId;
    }

    public float getPrice() {
        return price;
    }

    /**
     * Stores the float as given, with no check, so negative or NaN values are kept as set.
     */
    public void setPrice(float price) {
        this.price = price;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getDistrict() {
        return district;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public String getVideo() {
        return video;
    }

    public void setVideo(String video) {
        this.video = video;
    }

    public int getPoint() {
        return point;
    }

    public void setPoint(int point) {
        this.point = point;
    }

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public String getBrand() {
        return brand;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public String getTexture() {
        return texture;
    }

    public void setTexture(String texture) {
        this.texture = texture;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getSubType() {
        return subType;
    }

    public void setSubType(int subType) {
        this.subType = subType;
    }

    public int getForwardCount() {
        return forwardCount;
    }

    public void setForwardCount(int forwardCount) {
        this.forwardCount = forwardCount;
    }

    public int getPraiseCount() {
        return praiseCount;
    }

    public void setPraiseCount(int praiseCount) {
        this.praiseCount = praiseCount;
    }

    public String getContact() {
        return contact;
    }

    public void setContact(String contact) {
        this.contact = contact;
    }

    public int getIdentity() {
        return identity;
    }

    public void setIdentity(int identity) {
        this.identity = identity;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getMall() {
        return mall;
    }

    public void setMall(String mall) {
        this.mall = mall;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getCtype() {
        return ctype;
    }

    public void setCtype(int ctype) {
        this.ctype = ctype;
    }
}
