/*
 * Stores a store's money value and brand id as a LitePal table row; extending DataSupport gives it
 * save and query methods.
 */
package bean;

import org.litepal.annotation.Column;
import org.litepal.crud.DataSupport;

public class Person extends DataSupport {
        /**
         * LitePal declares this column not null and unique, so saving a second row with the same
         * StoreId, or with none, fails in the database.
         */
        @Column(nullable = false, unique = true)
        public String StoreId;
        public String Money;
        private String BrandId;

        public String getStoreId() {
                return StoreId;
        }

        public void setStoreId(String storeId) {
                StoreId = storeId;
        }

        public String getMoney() {
                return Money;
        }

        public void setMoney(String money) {
                Money = money;
        }

        public String getBrandId() {
                return BrandId;
        }

        public void setBrandId(String brandId) {
                BrandId = brandId;
        }
}
