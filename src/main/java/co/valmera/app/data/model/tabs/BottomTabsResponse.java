package co.valmera.app.data.model.tabs;

import java.util.ArrayList;

import co.valmera.app.data.model.wellenia.Fixed.FixedModel;

/**
 * The home's bottom tabs and the subscription the home cards show.
 */
public class BottomTabsResponse {

    private Data data;

    public Data getData() { return data; }

    public static class Data {
        private ArrayList<BottomTabs> tabs;
        private FixedModel subscription;

        public ArrayList<BottomTabs> getTabs() { return tabs; }

        public FixedModel getSubscription() { return subscription; }
    }
}
