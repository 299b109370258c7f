/*
 * Purchase fields read by SuperPlatform.pay, which copies all five into a JSON order, keeping
 * price and productNumber as numbers.
 */
package cn.mibetia.supersdk.open;

public class PayInfo {

    int price;
    String serverId;
    String productName;
    int productNumber;
    String customInfo;

    public void setPrice(int price) {
        this.price = price;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setProductNumber(int productNumber) {
        this.productNumber = productNumber;
    }

    /**
     * Sets customInfo, which the order JSON sends under the key customInfo.
     */
    public void setCutsomInfo(String customInfo) {
        this.customInfo = customInfo;
    }
}
