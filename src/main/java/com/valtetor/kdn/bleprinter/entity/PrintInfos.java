package com.valtetor.kdn.bleprinter.entity;

/**
 * The data of one express sheet: waybill, receiver, sender, goods, fees, sorting codes, bag, station and pickup code.
 */
public class PrintInfos {
    private String id;
    private String deliverNo;
    private String brand;
    private String name;
    private String phone;
    private String address;
    private String senderName;
    private String senderPhone;
    private String senderAddress;
    private String time;
    private String articleInfo;
    private Integer isMonthly;
    private String freight;
    private String price;
    private String characters;
    private String consolidation_code;
    private String concentratePackage;
    private String concentratePackageCode;
    private String collection_amount;
    private String charging_weight;
    private String ztShopName;
    private String goodsNum;
    private String mark;
    private String empNo;
    private String code1;
    private String code2;
    private String code3;
    private String pickupCode;
    private String toPayAmount;
    private String isPrinted;

    public void setId(String id) {
        this.id = id;
    }

    public String getDeliverNo() {
        return deliverNo;
    }

    public void setDeliverNo(String deliverNo) {
        this.deliverNo = deliverNo;
    }

    public String getBrand() {
        return brand;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getSenderName() {
        return senderName;
    }

    public void setSenderName(String senderName) {
        this.senderName = senderName;
    }

    public String getSenderPhone() {
        return senderPhone;
    }

    public void setSenderPhone(String senderPhone) {
        this.senderPhone = senderPhone;
    }

    public String getSenderAddress() {
        return senderAddress;
    }

    public void setSenderAddress(String senderAddress) {
        this.senderAddress = senderAddress;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getArticleInfo() {
        return articleInfo;
    }

    public void setArticleInfo(String articleInfo) {
        this.articleInfo = articleInfo;
    }

    public Integer getIsMonthly() {
        return isMonthly;
    }

    public void setIsMonthly(Integer isMonthly) {
        this.isMonthly = isMonthly;
    }

    public String getFreight() {
        return freight;
    }

    public void setFreight(String freight) {
        this.freight = freight;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getCharacters() {
        return characters;
    }

    public void setCharacters(String characters) {
        this.characters = characters;
    }

    public String getConsolidation_code() {
        return consolidation_code;
    }

    public void setConsolidation_code(String consolidation_code) {
        this.consolidation_code = consolidation_code;
    }

    public String getConcentratePackage() {
        return concentratePackage;
    }

    public void setConcentratePackage(String concentratePackage) {
        this.concentratePackage = concentratePackage;
    }

    public String getConcentratePackageCode() {
        return concentratePackageCode;
    }

    public void setConcentratePackageCode(String concentratePackageCode) {
        this.concentratePackageCode = concentratePackageCode;
    }

    public String getCollection_amount() {
        return collection_amount;
    }

    public void setCollection_amount(String collection_amount) {
        this.collection_amount = collection_amount;
    }

    public String getCharging_weight() {
        return charging_weight;
    }

    public void setCharging_weight(String charging_weight) {
        this.charging_weight = charging_weight;
    }

    public String getZtShopName() {
        return ztShopName;
    }

    public void setZtShopName(String ztShopName) {
        this.ztShopName = ztShopName;
    }

    public String getGoodsNum() {
        return goodsNum;
    }

    public void setGoodsNum(String goodsNum) {
        this.goodsNum = goodsNum;
    }

    public String getMark() {
        return mark;
    }

    public void setMark(String mark) {
        this.mark = mark;
    }

    public String getEmpNo() {
        return empNo;
    }

    public void setEmpNo(String empNo) {
        this.empNo = empNo;
    }

    public String getCode1() {
        return code1;
    }

    public void setCode1(String code1) {
        this.code1 = code1;
    }

    public String getCode2() {
        return code2;
    }

    public void setCode2(String code2) {
        this.code2 = code2;
    }

    public String getCode3() {
        return code3;
    }

    public void setCode3(String code3) {
        this.code3 = code3;
    }

    public String getPickupCode() {
        return pickupCode;
    }

    public void setPickupCode(String pickupCode) {
        this.pickupCode = pickupCode;
    }

    public String getToPayAmount() {
        return toPayAmount;
    }

    public void setToPayAmount(String toPayAmount) {
        this.toPayAmount = toPayAmount;
    }

    public void setIsPrinted(String isPrinted) {
        this.isPrinted = isPrinted;
    }
}
