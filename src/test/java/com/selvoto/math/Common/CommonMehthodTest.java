/*
 * Pins down, by direct calls on CommonMehthod, the plain helpers that registration, login and
 * purchase rest on. They cover class codes and labels in both directions, and the premium JSON
 * that maps each internal class label to a dd/MM/yyyy validity. They also cover the expiry check
 * and the user category built on it, Unix-time date formatting, and the cart filter. No Android
 * host is started. Only the cart test touches shared state, the static PdfFrags.itemsToBuy list,
 * and it empties that list first.
 */
package com.selvoto.math.Common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.selvoto.math.LeadPages.MathSolution.Fragments.BottomNavItems.PdfFrags;
import com.selvoto.math.Models.Others.Product;

import org.json.JSONObject;
import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

/** The class codes, premium JSON and expiry rules that registration, login and purchase rest on. */
public class CommonMehthodTest {

    /**
     * Builds a date relative to now, in the dd/MM/yyyy form the validity strings use, so the
     * expiry tests never go stale; the long literal keeps the product from overflowing int, since
     * 30 days is 2,592,000,000 ms, above the int limit of 2,147,483,647.
     */
    private static String daysFromNow(int days) {
        return new SimpleDateFormat("dd/MM/yyyy").format(new Date(System.currentTimeMillis() + days * 86400000L));
    }

    @Test
    public void classCodesRoundTripAndRejectUnknownLabels() {
        String[] codes = {"C6", "C7", "C8", "C9", "C10", "C11", "C12", "JEE"};
        // Each of the eight codes must come back unchanged after going to its label and back.
        for (String code : codes) {
            assertEquals(code, CommonMehthod.classToCode(CommonMehthod.codeToClass(code)));
        }
        assertEquals("Class - IX", CommonMehthod.codeToClass("C9"));
        // Lookup is exact: a lowercase code, or a label without the spaces around the dash, gives
        // the empty string rather than an error.
        assertEquals("", CommonMehthod.codeToClass("c9"));
        assertEquals("", CommonMehthod.classToCode("Class-IX"));
    }

    @Test
    public void chooserLabelsExpandToInternalClassLists() {
        // A chooser label expands to the colon-joined internal labels it spans, so 9 - 12 plus JEE
        // yields five entries; the Select Class placeholder yields the empty string.
        assertEquals("Class - IX:Class - X:Class - XI:Class - XII:JEE", CommonMehthod.codeToInternalClass("Class: 9 - 12 + JEE"));
        assertEquals("Class - XI:Class - XII:JEE", CommonMehthod.codeToInternalClass("Class - 11 + 12 + JEE"));
        assertEquals("Class - VIII", CommonMehthod.codeToInternalClass("Class - 8"));
        assertEquals("", CommonMehthod.codeToInternalClass("Select Class"));
        // Back to a label: students get a bundle, teachers their single class.
        assertEquals("Class: 6 - 12", CommonMehthod.internalClassToCode("Class - VI:Class - XII", false));
        // The second argument is the teacher flag: with false a list maps to the bundle named by
        // its span (VI to X gives Class: 6 - 10); with true only a single class, trailing colon
        // included, maps, and a two-class list gives the empty string.
        assertEquals("Class: 6 - 10", CommonMehthod.internalClassToCode("Class - VI:Class - X", false));
        assertEquals("Class - 7", CommonMehthod.internalClassToCode("Class - VII:", true));
        assertEquals("", CommonMehthod.internalClassToCode("Class - VI:Class - VII", true));
    }

    @Test
    public void premiumJsonIsBuiltAndMerged() throws Exception {
        // From the No Class marker a fresh object is built, with each colon-separated class set to
        // the same expiry; getJsonString on the marker alone gives an empty object.
        JSONObject fresh = new JSONObject(CommonMehthod.getPrimeClasses("No Class", "Class - IX:Class - X", "01/01/2030"));
        assertEquals("01/01/2030", fresh.getString("Class - IX"));
        assertEquals("01/01/2030", fresh.getString("Class - X"));
        assertEquals("{}", CommonMehthod.getJsonString("No Class", "01/01/2030"));

        // Merging into an existing object overwrites the bought class's date (IX goes from 2020 to
        // 2031) and keeps the other classes; a value that is neither JSON nor the marker gives the
        // empty string.
        JSONObject merged = new JSONObject(CommonMehthod.getPrimeClasses(
                "{\"Class - IX\":\"01/01/2020\",\"Class - VI\":\"02/02/2022\"}", "Class - IX", "05/05/2031"));
        assertEquals("05/05/2031", merged.getString("Class - IX"));
        assertEquals("02/02/2022", merged.getString("Class - VI"));
        assertEquals("", CommonMehthod.getPrimeClasses("garbage", "Class - IX", "05/05/2031"));

        // getMeValidity answers AsNotPremium for a class missing from the object and for the No
        // Class marker; getClassFromObject lists the keys, each followed by a colon.
        assertEquals("01/01/2030", CommonMehthod.getMeValidity(fresh.toString(), "Class - X"));
        assertEquals("AsNotPremium", CommonMehthod.getMeValidity(fresh.toString(), "Class - XII"));
        assertEquals("AsNotPremium", CommonMehthod.getMeValidity("No Class", "Class - X"));
        assertEquals("Class - IX:", CommonMehthod.getClassFromObject("{\"Class - IX\":\"01/01/2030\"}"));
    }

    @Test
    public void expiryDecidesTheUserCategory() {
        // Dates relative to today keep the outcome independent of when the suite runs; an
        // unparsable date counts as not expired.
        String future = daysFromNow(30);
        String past = daysFromNow(-30);
        assertTrue(CommonMehthod.isDateExpired(past));
        assertFalse(CommonMehthod.isDateExpired(future));
        assertFalse(CommonMehthod.isDateExpired("not a date"));

        // The categories as these four cases fix them: Cat1 for the marker, Cat3 for one valid
        // class, Cat2 for one valid and one expired, Cat4 for one expired.
        assertEquals("Cat1", CommonMehthod.getUserCategory("No Class"));
        assertEquals("Cat3", CommonMehthod.getUserCategory("{\"Class - IX\":\"" + future + "\"}"));
        assertEquals("Cat2", CommonMehthod.getUserCategory("{\"Class - IX\":\"" + future + "\",\"Class - X\":\"" + past + "\"}"));
        assertEquals("Cat4", CommonMehthod.getUserCategory("{\"Class - X\":\"" + past + "\"}"));
    }

    @Test
    public void unixDatesUseTheValidityFormat() {
        // Adding 150 days must equal adding 150 × 86400 = 12,960,000 seconds, so the helper works
        // in seconds; the result is compared through the same formatter, and only its shape is
        // asserted.
        long start = 1_700_000_000L;
        String later = CommonMehthod.getDateFromUnix(CommonMehthod.addDaysToUnixTimeStamp(start, 150));
        assertEquals(CommonMehthod.getDateFromUnix(start + 150L * 86400), later);
        assertTrue(later.matches("\\d{2}/\\d{2}/\\d{4}"));
    }

    @Test
    public void theSelectedItemsOfTheGivenListGoToTheCart() {
        // The two products differ in the boolean argument, which is true only for the one expected
        // in the cart.
        Product chosen = new Product("Ganit Prabha VII", "", "C7_GP", "", "49", true, "Class - VII", "Text");
        Product other = new Product("Ray & Martin VII", "", "C7_RM", "", "59", false, "Class - VII", "Text");
        // itemsToBuy is static, so it is emptied first; the assertion then checks the exact
        // contents, order included.
        PdfFrags.itemsToBuy.clear();
        CommonMehthod.getSelectedItems(new ArrayList<>(Arrays.asList(chosen, other)));
        assertEquals(Arrays.asList(chosen), PdfFrags.itemsToBuy);
    }
}
