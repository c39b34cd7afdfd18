package app.util;

import android.content.Context;
import android.telephony.TelephonyManager;

import java.util.Locale;

public class CountryDetector {

    /**
     * Uses the SIM country and falls back to the device locale when that is empty. The result is
     * upper case and may be empty.
     */
    public static String getCountry2(Context context) {
        String returnCountry;

        String randomCC = firstCountryCode("");
        System.out.println("COUNTRY: " + randomCC);

        TelephonyManager ctm = (TelephonyManager) context.getSystemService(context.TELEPHONY_SERVICE);
        String simCountry = ctm.getSimCountryIso();
        String execCountry = firstCountryCode(simCountry);
        String formatyted = "";

        if (execCountry.isEmpty()) {
            execCountry = firstCountryCode(Locale.getDefault().getCountry().toUpperCase());
            formatyted = execCountry;
            System.out.println("COUNTRY: " + execCountry);
        }
        else {
            formatyted = execCountry.toUpperCase();
            System.out.println("COUNTRY: " + formatyted);
        }

        returnCountry = formatyted;

        return returnCountry;
    }

    /**
     * Returns the first comma-separated entry of at least two characters, so "x,us,gb" gives "us".
     * Null or empty gives "". If no entry qualifies, the whole input is returned.
     */
    private static String firstCountryCode(String cc) {

        String ctcd = "";
        if (cc == null || cc.isEmpty()){
            ctcd = "";
        }
        else {
            if (cc.contains(",")) {
                String[] ccs = cc.split(",");
                int i = 0;
                boolean found_first_cc = false;

                while (i < ccs.length && !found_first_cc) {
                    if (ccs[i].length() >= 2) {
                        found_first_cc = true;
                    } else {
                        i++;
                    }
                }

                if (found_first_cc) {
                    ctcd = ccs[i];
                } else {
                    ctcd = cc;
                }
            } else {
                ctcd = cc;
            }
        }

        return ctcd;
    }
}
