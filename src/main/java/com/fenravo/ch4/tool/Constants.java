package com.fenravo.ch4.tool;

public class Constants {

    /**
     * Page shown by SimpleActivity, passed as the int extra "fragment_page".
     */
    public enum FragmentPage {
        /**
         * The numbers, not the ordinals, are what travel in the "fragment_page" extra, so keep
         * each one fixed when adding or reordering pages.
         */
        DETAIL(0),
        VIP(1),
        INPUT_PASSCODE(2),
        SETTING_PASSCODE(3),
        BUY_VIP(4),
        ONLINE_PAY(5),
        LANGUAGE_SETTTING(6),
        MEMBER_CENTER(7),
        MY_ACCOUNT(8),
        DOWNLOAD_IBIZA(9),
        MEMBER_LOGIN(10);

        private final int value;

        FragmentPage(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        /**
         * An unknown value gives DETAIL, so the result can always be switched on.
         */
        public static FragmentPage valueOf(int value) {
            // If two pages ever shared a number, the first one declared would be returned.
            for (FragmentPage page : values()) {
                if (page.value == value) {
                    return page;
                }
            }
            return DETAIL;
        }
    }

    /**
     * Content listed by MoreActivity, passed as the int extra "Type".
     */
    public enum PageType {
        /**
         * These numbers are sent as the "Type" int, so keep them fixed and unique.
         */
        FAVOR(0),
        TAG(1),
        PERFORMER(2);

        private final int value;

        PageType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }
}
