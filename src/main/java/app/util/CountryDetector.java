/*
 * Works out a country code, preferring the SIM country and falling back to the default locale's
 * country, and returns it upper-cased, or empty when neither gives one.
 */
package app.util;

import android.content.Context;
import android.telephony.TelephonyManager;

import java.util.Locale;

public class CountryDetector {

    public static String getCountry(Context context) {

        String emptyCountry = firstCountryCode("");
        System.out.println("COUNTRY: " + emptyCountry);

        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String simCountry = telephonyManager.getSimCountryIso();
        String countryCode = firstCountryCode(simCountry);
        String country = "";

        // The locale branch upper-cases before picking the first code; the SIM branch does it
        // after.
        if (countryCode.isEmpty()) {
            countryCode = firstCountryCode(Locale.getDefault().getCountry().toUpperCase());
            country = countryCode;
            System.out.println("COUNTRY: " + countryCode);
        }
        else {
            country = countryCode.toUpperCase();
            System.out.println("COUNTRY: " + country);
        }

        return country;
    }

    /**
     * Returns empty for null or empty input, and otherwise the first comma-separated piece of at
     * least two characters, so "a,us,fr" gives "us". Pieces are not trimmed, and if none
     * qualifies, as in "a,b", the whole input is returned.
     */
    private static String firstCountryCode(String cc) {

        String countryCode = "";
        if (cc == null || cc.isEmpty()){
            countryCode = "";
        }
        else {
            if (cc.contains(",")) {
                String[] ccs = cc.split(",");
                int i = 0;
                boolean foundFirstCode = false;

                while (i < ccs.length && !foundFirstCode) {
                    if (ccs[i].length() >= 2) {
                        foundFirstCode = true;
                    } else {
                        i++;
                    }
                }

                if (foundFirstCode) {
                    countryCode = ccs[i];
                } else {
                    countryCode = cc;
                }
            } else {
                countryCode = cc;
            }
        }

        return countryCode;
    }
}
