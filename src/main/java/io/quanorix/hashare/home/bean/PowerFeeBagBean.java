/*
 * Holds two lists of offer records, one of PowerBean entries and one of HashrateBean entries, each
 * record a flat set of fields read and written through plain getters and setters. Nothing here
 * computes or checks values: prices, counts and cycles stay as the strings they were set to, so
 * any arithmetic or formatting happens in the callers. The outer class and both nested classes
 * implement Serializable, so a whole bag can go through Java serialization as long as the list
 * objects it holds are serializable too.
 */
package io.quanorix.hashare.home.bean;

import java.io.Serializable;
import java.util.List;

public class PowerFeeBagBean implements Serializable{

    /**
     * Null until setPower is called, so an empty list and an unset list are different states that
     * readers need to tell apart.
     */
    private List<PowerBean> power;
    /**
     * Same null-until-set rule as power; the two lists are independent and nothing ties an entry
     * in one to an entry in the other.
     */
    private List<HashrateBean> hashrate;

    /**
     * Returns the stored reference, not a copy, so adding to or removing from the returned list
     * changes this bag.
     */
    public List<PowerBean> getPower() {
        return power;
    }

    /**
     * Keeps the passed list itself, so later changes the caller makes to that list show through
     * getPower; passing null puts the field back to null.
     */
    public void setPower(List<PowerBean> power) {
        this.power = power;
    }

    public List<HashrateBean> getHashrate() {
        return hashrate;
    }

    public void setHashrate(List<HashrateBean> hashrate) {
        this.hashrate = hashrate;
    }

    /**
     * Being a static nested class, it can be created and serialized without any outer
     * PowerFeeBagBean instance.
     */
    public static class PowerBean implements Serializable {

        /**
         * Price fields are strings, so a value such as "12.50" keeps its exact text; comparing or
         * summing them needs parsing first, and an unset one reads null rather than zero.
         */
        private String totalprice;
        private String hashrateprice_rmb;
        private String powerprice_rmb;
        private String totalprice_rmb;
        private String powerfee_rmb;
        /**
         * name, name_zh and name_en are three independent strings; no getter falls back from one
         * to another, so code picking one by language must handle any of them being null.
         */
        private String name;
        /**
         * The only int field here: left unset it reads 0, while the string fields read null, so an
         * id of 0 cannot be told apart from a missing id.
         */
        private int id;
        private String name_zh;
        private String name_en;
        private String cycle;
        /**
         * Held as a long with no unit stated in this class; unset it reads 0.
         */
        private long createat;
        /**
         * totalnumber and sales are both strings, so working out what remains means parsing both;
         * nothing here keeps sales at or below totalnumber.
         */
        private String totalnumber;
        private String sales;
        private String type;
        private String zktype;

        public String getName_zh() {
            return name_zh;
        }

        public void setName_zh(String name_zh) {
            this.name_zh = name_zh;
        }

        public String getTotalnumber() {
            return totalnumber;
        }

        public void setTotalnumber(String totalnumber) {
            this.totalnumber = totalnumber;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getSales() {
            return sales;
        }

        public void setSales(String sales) {
            this.sales = sales;
        }

        public long getCreateat() {
            return createat;
        }

        public void setCreateat(long createat) {
            this.createat = createat;
        }

        public String getTotalprice() {
            return totalprice;
        }

        public void setTotalprice(String totalprice) {
            this.totalprice = totalprice;
        }

        public String getHashrateprice_rmb() {
            return hashrateprice_rmb;
        }

        public void setHashrateprice_rmb(String hashrateprice_rmb) {
            this.hashrateprice_rmb = hashrateprice_rmb;
        }

        public String getPowerprice_rmb() {
            return powerprice_rmb;
        }

        public void setPowerprice_rmb(String powerprice_rmb) {
            this.powerprice_rmb = powerprice_rmb;
        }

        public String getTotalprice_rmb() {
            return totalprice_rmb;
        }

        public void setTotalprice_rmb(String totalprice_rmb) {
            this.totalprice_rmb = totalprice_rmb;
        }

        public String getPowerfee_rmb() {
            return powerfee_rmb;
        }

        public void setPowerfee_rmb(String powerfee_rmb) {
            this.powerfee_rmb = powerfee_rmb;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getName_en() {
            return name_en;
        }

        public void setName_en(String name_en) {
            this.name_en = name_en;
        }

        public String getCycle() {
            return cycle;
        }

        public void setCycle(String cycle) {
            this.cycle = cycle;
        }

        public String getZktype() {
            return zktype;
        }

        public void setZktype(String zktype) {
            this.zktype = zktype;
        }
    }

    /**
     * Carries the fields of PowerBean plus more of its own, such as coin, minertype, hashrate,
     * dailyearn, image and the price fields without the _rmb suffix; the two classes share no base
     * type, so a field added to one is not added to the other.
     */
    public static class HashrateBean implements Serializable{

        private String name;
        private int id;
        /**
         * For several prices the class holds both a plain field and an _rmb field, for example
         * powerfee and powerfee_rmb; no setter derives one from the other, so each must be set on
         * its own.
         */
        private String powerfee_rmb;
        private String coin;
        private String minertype;
        private String totalprice;
        private String hashrate;
        private String powerfee;
        private String hashrateprice;
        private String dailyearn;
        /**
         * createat and number are longs and default to 0, id is an int defaulting to 0, and every
         * other field is a String defaulting to null.
         */
        private long createat;
        private String hashrateprice_rmb;
        private String image;
        private String zktype;
        private String cycle;
        private String type;
        private long number;
        private String powerprice;
        private String totalnumber;
        private String sales;
        private String totalprice_rmb;
        /**
         * powercycle is a separate string from cycle; setting one leaves the other as it was.
         */
        private String powercycle;
        private String powerprice_rmb;
        private String name_en;
        /**
         * As in PowerBean, the three name fields are independent and none is filled in from
         * another.
         */
        private String name_zh;

        public String getName_zh() {
            return name_zh;
        }

        public void setName_zh(String name_zh) {
            this.name_zh = name_zh;
        }

        public String getPowercycle() {
            return powercycle;
        }

        public void setPowercycle(String powercycle) {
            this.powercycle = powercycle;
        }

        public String getPowerprice_rmb() {
            return powerprice_rmb;
        }

        public void setPowerprice_rmb(String powerprice_rmb) {
            this.powerprice_rmb = powerprice_rmb;
        }

        public String getTotalnumber() {
            return totalnumber;
        }

        public void setTotalnumber(String totalnumber) {
            this.totalnumber = totalnumber;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getHashrate() {
            return hashrate;
        }

        public void setHashrate(String hashrate) {
            this.hashrate = hashrate;
        }

        public String getPowerfee() {
            return powerfee;
        }

        public void setPowerfee(String powerfee) {
            this.powerfee = powerfee;
        }

        public String getCycle() {
            return cycle;
        }

        public void setCycle(String cycle) {
            this.cycle = cycle;
        }

        public String getSales() {
            return sales;
        }

        public void setSales(String sales) {
            this.sales = sales;
        }

        public String getTotalprice_rmb() {
            return totalprice_rmb;
        }

        public void setTotalprice_rmb(String totalprice_rmb) {
            this.totalprice_rmb = totalprice_rmb;
        }

        /**
         * Returns the long as stored, while totalnumber and sales in the same record are strings,
         * so comparing number with them needs a parse step.
         */
        public long getNumber() {
            return number;
        }

        public void setNumber(long number) {
            this.number = number;
        }

        public String getPowerprice() {
            return powerprice;
        }

        public void setPowerprice(String powerprice) {
            this.powerprice = powerprice;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getImage() {
            return image;
        }

        public void setImage(String image) {
            this.image = image;
        }

        public String getZktype() {
            return zktype;
        }

        public void setZktype(String zktype) {
            this.zktype = zktype;
        }

        public String getTotalprice() {
            return totalprice;
        }

        public void setTotalprice(String totalprice) {
            this.totalprice = totalprice;
        }

        public String getHashrateprice_rmb() {
            return hashrateprice_rmb;
        }

        public void setHashrateprice_rmb(String hashrateprice_rmb) {
            this.hashrateprice_rmb = hashrateprice_rmb;
        }

        public String getHashrateprice() {
            return hashrateprice;
        }

        public void setHashrateprice(String hashrateprice) {
            this.hashrateprice = hashrateprice;
        }

        public String getDailyearn() {
            return dailyearn;
        }

        public void setDailyearn(String dailyearn) {
            this.dailyearn = dailyearn;
        }

        public long getCreateat() {
            return createat;
        }

        public void setCreateat(long createat) {
            this.createat = createat;
        }

        public String getPowerfee_rmb() {
            return powerfee_rmb;
        }

        public void setPowerfee_rmb(String powerfee_rmb) {
            this.powerfee_rmb = powerfee_rmb;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getMinertype() {
            return minertype;
        }

        public void setMinertype(String minertype) {
            this.minertype = minertype;
        }

        public String getName_en() {
            return name_en;
        }

        public void setName_en(String name_en) {
            this.name_en = name_en;
        }

        public String getCoin() {
            return coin;
        }

        public void setCoin(String coin) {
            this.coin = coin;
        }
    }
}
