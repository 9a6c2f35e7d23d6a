/*
 * LitePal model row for a store, holding a brand id and name plus a store id and name. DataSupport
 * supplies persistence, and StoreId is declared a non-null unique column, so two rows cannot share
 * a store id.
 */
package formal.bean;

import org.litepal.annotation.Column;
import org.litepal.crud.DataSupport;

public class StoreInfo extends DataSupport {
    private String BrandId;
    private String BrandName;
    @Column(nullable = false, unique = true)
    public String StoreId;
    private String StoreName;

    public String getStoreId() {
        return StoreId;
    }

    public void setStoreId(String storeId) {
        StoreId = storeId;
    }

    public String getBrandId() {
        return BrandId;
    }

    public void setBrandId(String brandId) {
        BrandId = brandId;
    }

    public String getStoreName() {
        return StoreName;
    }

    public void setStoreName(String storeName) {
        StoreName = storeName;
    }

    public String getBrandName() {
        return BrandName;
    }

    public void setBrandName(String brandName) {
        BrandName = brandName;
    }
}
