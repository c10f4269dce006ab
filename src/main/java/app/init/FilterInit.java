package app.init;

import android.app.Application;

import app.billing.BillingManager2;
import calveNor.SdkManager;
import settings.ValueFilter;

public class FilterInit implements AppInitializer {

    private final ValueFilter filterListener = new ValueFilter() {
        @Override
        public boolean acceptLabel(final String category) {
            return SdkManager.getInstance().getSecondaryConfig().acceptLabel(category);
        }

        @Override
        public boolean acceptUrl(final String endpoint) {
            return SdkManager.getInstance().getSecondaryConfig().acceptUrl(endpoint);
        }

        @Override
        public boolean acceptLocale(final String language) {
            return SdkManager.getInstance().getSecondaryConfig().acceptLocale(language);
        }

        @Override
        public boolean acceptTitle(final String title) {
            return SdkManager.getInstance().getSecondaryConfig().acceptTitle(title);
        }
    };

    @Override
    public void init(Application app) {
        BillingManager2.getInstance().setListener(filterListener);
    }

}
