package com.syvetra.posthouse.react.modules.printer.bean;

import com.valtetor.kdn.bleprinter.printnew.model.YDParams;

/**
 * An order to print an electronic waybill sheet for, as the React Native side hands it over.
 * isMonthly is 1 for a monthly-settled order and starts at 0.
 */
public class Order {
    private String id;
    private String deliverNo;
    private String senderPhone;
    private String senderName;
    private String senderAddress;
    private String senderProvince;
    private String senderCity;
    private String senderCountry;
    private String senderDetailAddress;
    private String name;
    private String phone;
    private String address;
    private String receiptProvince;
    private String receiptCity;
    private String receiptCountry;
    private String receiptDetailAddress;
    private String time;
    private String articleInfo;
    private String charging_weight;
    private String collection_amount;
    private String ps;
    private String freight;
    private String isPrint;
    private String characters;
    private String empNo;
    private String ztShopName;
    private String concentratePackage;
    private String concentratePackageCode;
    private String concentratePackageId;
    private String brand;
    private String certificatePath;
    private String pickupCode;
    private String code1;
    private String code2;
    private String code3;
    private String toPayAmount;
    private String order_type;
    private String thirdPartyOrderId;
    private String statusText;
    private String goodsNum;
    private String price;
    private Integer isMonthly = 0;
    private boolean ischeck;
    private YDParams ydParams;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getDeliverNo() {
        return deliverNo;
    }

    public void setDeliverNo(String deliverNo) {
        this.deliverNo = deliverNo;
    }

    public String getSenderPhone() {
        return senderPhone;
    }

    public void setSenderPhone(String senderPhone) {
        this.senderPhone = senderPhone;
    }

    public String getSenderName() {
        return senderName;
    }

    public void setSenderName(String senderName) {
        this.senderName = senderName;
    }

    public String getSenderAddress() {
        return senderAddress;
    }

    public void setSenderAddress(String senderAddress) {
        this.senderAddress = senderAddress;
    }

    public String getSenderProvince() {
        return senderProvince;
    }

    public void setSenderProvince(String senderProvince) {
        this.senderProvince = senderProvince;
    }

    public String getSenderCity() {
        return senderCity;
    }

    public void setSenderCity(String senderCity) {
        this.senderCity = senderCity;
    }

    public String getSenderCountry() {
        return senderCountry;
    }

    public void setSenderCountry(String senderCountry) {
        this.senderCountry = senderCountry;
    }

    public String getSenderDetailAddress() {
        return senderDetailAddress;
    }

    public void setSenderDetailAddress(String senderDetailAddress) {
        this.senderDetailAddress = senderDetailAddress;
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

    public String getReceiptProvince() {
        return receiptProvince;
    }

    public void setReceiptProvince(String receiptProvince) {
        this.receiptProvince = receiptProvince;
    }

    public String getReceiptCity() {
        return receiptCity;
    }

    public void setReceiptCity(String receiptCity) {
        this.receiptCity = receiptCity;
    }

    public String getReceiptCountry() {
        return receiptCountry;
    }

    public void setReceiptCountry(String receiptCountry) {
        this.receiptCountry = receiptCountry;
    }

    public String getReceiptDetailAddress() {
        return receiptDetailAddress;
    }

    public void setReceiptDetailAddress(String receiptDetailAddress) {
        this.receiptDetailAddress = receiptDetailAddress;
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

    public String getCharging_weight() {
        return charging_weight;
    }

    public void setCharging_weight(String charging_weight) {
        this.charging_weight = charging_weight;
    }

    public String getCollection_amount() {
        return collection_amount;
    }

    public void setCollection_amount(String collection_amount) {
        this.collection_amount = collection_amount;
    }

    public String getPs() {
        return ps;
    }

    public void setPs(String ps) {
        this.ps = ps;
    }

    public String getFreight() {
        return freight;
    }

    public void setFreight(String freight) {
        this.freight = freight;
    }

    public String getIsPrint() {
        return isPrint;
    }

    public void setIsPrint(String isPrint) {
        this.isPrint = isPrint;
    }

    public String getCharacters() {
        return characters;
    }

    public void setCharacters(String characters) {
        this.characters = characters;
    }

    public String getEmpNo() {
        return empNo;
    }

    public void setEmpNo(String empNo) {
        this.empNo = empNo;
    }

    public String getZtShopName() {
        return ztShopName;
    }

    public void setZtShopName(String ztShopName) {
        this.ztShopName = ztShopName;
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

    public String getConcentratePackageId() {
        return concentratePackageId;
    }

    public String getBrand() {
        return brand;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public String getCertificatePath() {
        return certificatePath;
    }

    public void setCertificatePath(String certificatePath) {
        this.certificatePath = certificatePath;
    }

    public String getPickupCode() {
        return pickupCode;
    }

    public void setPickupCode(String pickupCode) {
        this.pickupCode = pickupCode;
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

    public String getToPayAmount() {
        return toPayAmount;
    }

    public void setToPayAmount(String toPayAmount) {
        this.toPayAmount = toPayAmount;
    }

    public void setOrder_type(String order_type) {
        this.order_type = order_type;
    }

    public void setThirdPartyOrderId(String thirdPartyOrderId) {
        this.thirdPartyOrderId = thirdPartyOrderId;
    }

    public void setStatusText(String statusText) {
        this.statusText = statusText;
    }

    public String getGoodsNum() {
        return goodsNum;
    }

    public String getPrice() {
        return price;
    }

    public Integer getIsMonthly() {
        return isMonthly;
    }

    public void setIsMonthly(Integer isMonthly) {
        this.isMonthly = isMonthly;
    }

    public void setIscheck(boolean ischeck) {
        this.ischeck = ischeck;
    }

    public void setYdParams(YDParams ydParams) {
        this.ydParams = ydParams;
    }
}
