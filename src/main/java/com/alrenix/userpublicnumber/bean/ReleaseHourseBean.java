/*
 * Holds one house post being drafted or published. It stores owner ids, category, an int price,
 * location, text, media, contact details, room layout, floors, area and other house attributes,
 * along with status, timestamps and counters. Every field except categoryId has a getter and a
 * setter, so callers fill or edit the post field by field; categoryId can only be read. Fields are
 * stored exactly as set, with no checks or links between them.
 */
package com.alrenix.userpublicnumber.bean;

import java.io.Serializable;

/**
 * 发布的房屋帖子（本地草稿表 house 的一行）
 */
public class ReleaseHourseBean implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * id is an int that stays 0 until set, so 0 cannot be told apart from an unassigned row by
     * value alone.
     */
    private int id;
    /**
     * userId is an int here, while AccountInfoBean keeps userId as a long, so values above
     * 2147483647 would wrap when narrowed.
     */
    private int userId;
    private String accountId;
    /**
     * categoryId has no setter, so it keeps 0 unless filled by deserialization or reflection.
     */
    private int categoryId;
    /**
     * price is an int, unlike the float price of ReleaseFunitureBean, so a value such as 1500.8
     * must be rounded or truncated by the caller before setPrice.
     */
    private int price;
    /**
     * province, city, district and address are independent strings; none is derived from the
     * others.
     */
    private String province;
    private String city;
    private String district;
    private String address;
    private String title;
    private String description;
    private String url;
    /**
     * longitude and latitude default to 0.0 if never set, which is a valid coordinate and not a
     * marker for a missing location.
     */
    private double longitude;
    private double latitude;
    private String video;
    /**
     * point and piont are two separate int fields with their own accessors; writing one leaves the
     * other unchanged.
     */
    private int point;
    private int piont;
    private String company;
    private int status;
    /**
     * createTime and updateTime are separate longs; neither setter touches the other, so edits
     * leave updateTime as it was unless it is set too.
     */
    private long createTime;
    private long updateTime;
    /**
     * room, hall and bath are independent counts; setRoom(3), setHall(2) and setBath(1) store
     * three values that nothing here combines.
     */
    private int room;
    private int hall;
    private int bath;
    /**
     * floor and totalFloor are not compared, so floor 12 with totalFloor 6 is stored as given.
     */
    private int floor;
    private int totalFloor;
    /**
     * area is an int, so a fractional area such as 89.5 must be rounded by the caller before it
     * can be stored.
     */
    private int area;
    private int decoration;
    private int property;
    /**
     * aspect is a String, while the house attributes stored around it are ints.
     */
    private String aspect;
    private int useType;
    /**
     * distance is a plain int, and this class defines no unit for it.
     */
    private int distance;
    /**
     * praiseCount, relayCount and forwardCount are separate counters with no increment helpers.
     * relayCount and forwardCount are not linked, so updating one leaves the other as it was.
     */
    private int praiseCount;
    private int relayCount;
    /**
     * weight is a plain int with no range enforced here.
     */
    private int weight;
    private int forwardCount;
    /**
     * contact, identity and phone are stored separately; nothing ties the phone to the contact
     * name.
     */
    private String contact;
    private int identity;
    private String phone;
    /**
     * type is a plain int with no values defined in this class.
     */
    private int type;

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

    public int getPrice() {
        return price;
    }

    /**
     * Stores the int as given, with no check, so a negative price is kept as set.
     */
    public void setPrice(int price) {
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

    public int getPiont() {
        return piont;
    }

    public void setPiont(int piont) {
        this.piont = piont;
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

    public int getRoom() {
        return room;
    }

    public void setRoom(int room) {
        this.room = room;
    }

    public int getHall() {
        return hall;
    }

    public void setHall(int hall) {
        this.hall = hall;
    }

    public int getBath() {
        return bath;
    }

    public void setBath(int bath) {
        this.bath = bath;
    }

    public int getFloor() {
        return floor;
    }

    public void setFloor(int floor) {
        this.floor = floor;
    }

    public int getTotalFloor() {
        return totalFloor;
    }

    public void setTotalFloor(int totalFloor) {
        this.totalFloor = totalFloor;
    }

    public int getArea() {
        return area;
    }

    public void setArea(int area) {
        this.area = area;
    }

    public int getDecoration() {
        return decoration;
    }

    public void setDecoration(int decoration) {
        this.decoration = decoration;
    }

    public int getProperty() {
        return property;
    }

    public void setProperty(int property) {
        this.property = property;
    }

    public String getAspect() {
        return aspect;
    }

    public void setAspect(String aspect) {
        this.aspect = aspect;
    }

    public int getUseType() {
        return useType;
    }

    public void setUseType(int useType) {
        this.useType = useType;
    }

    public int getDistance() {
        return distance;
    }

    public void setDistance(int distance) {
        this.distance = distance;
    }

    public int getPraiseCount() {
        return praiseCount;
    }

    public void setPraiseCount(int praiseCount) {
        this.praiseCount = praiseCount;
    }

    public int getRelayCount() {
        return relayCount;
    }

    public void setRelayCount(int relayCount) {
        this.relayCount = relayCount;
    }

    public int getWeight() {
        return weight;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }

    public int getForwardCount() {
        return forwardCount;
    }

    public void setForwardCount(int forwardCount) {
        this.forwardCount = forwardCount;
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

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
