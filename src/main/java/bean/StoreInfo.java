/*
 * Maps a store's id, name, brand name and brand id to a LitePal table row; extending DataSupport
 * gives it save and query methods.
 */
package bean;

import org.litepal.annotation.Column;
import org.litepal.crud.DataSupport;

public class StoreInfo extends DataSupport {
        /**
         * LitePal makes StoreId not null and unique, so each StoreId can have at most one saved
         * row.
         */
        @Column(nullable = false, unique = true)
        public String StoreId;
        private String BrandName;
        private String StoreName;
        private String BrandId;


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
