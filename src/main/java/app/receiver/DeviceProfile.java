/*
 * Identifies the running Android device by turning a static selector, deviceType, into a property
 * string and a numeric code. deviceType is a public mutable field that starts at 1 and can be set
 * from an OEM string by setDeviceTypeFromOem. getDeviceName and findDeviceCode pass deviceType
 * through Ordinals.ordinal and branch on the result. Most branches compare one Build-derived
 * string, ignoring case, against a names array and return the code at the same index of its paired
 * codes array, or 0 when nothing matches. Many string fields alias one another, so several
 * branches read the same Build.MODEL value.
 */
package app.receiver;

import android.os.Build;

import app.common.Ordinals;

public final class DeviceProfile {
    /**
     * True only while deviceType is 13, which setDeviceTypeFromOem assigns for one of its OEM
     * strings, or which outside code can write directly.
     */
    public static boolean isBrandedModelDevice() {
        return deviceType == 13;
    }

    /**
     * Tests for 14; within this class only setDeviceTypeFromOem assigns that value.
     */
    public static boolean isExtraDevice() {
        return deviceType == 14;
    }

    /**
     * Any value other than 1, 2 or 3 counts as custom, so the default of 1 gives false and every
     * value setDeviceTypeFromOem assigns (4 to 17) gives true.
     */
    public static boolean isCustomDevice() {
        return deviceType != 1 && deviceType != 2 && deviceType != 3;
    }

    public static String getDeviceName() {
        // Each case returns the string that the same case of findDeviceCode matches. Because of
        // the aliasing below, cases 4, 6, 8, 11 to 16 and the default all yield Build.MODEL, 5 and
        // 7 yield Build.ID, 9 and 10 yield Build.MANUFACTURER, and 3 yields Build.BOARD.
        switch (Ordinals.ordinal(deviceType)) {
            case 3:
                return board;
            case 4:
                return boardName;
            case 5:
                return buildId;
            case 6:
                return mbxBuildId;
            case 7:
                return jdqModel;
            case 8:
                return enjoyModel;
            case 9:
                return vendorManufacturer;
            case 10:
                return manufacturer;
            case 11:
                return model;
            case 12:
                return brandedModel;
            case 13:
                return kylinModel;
            case 14:
                return kylinAltModel;
            case 15:
                return seriesModel;
            case 16:
                return alternateModel;
            default:
                return Build.MODEL;
        }
    }

    /**
     * A branch scans its names array and returns the code at the matching index, so each names
     * array must keep the same length and order as its codes array. For example, in case 3 a
     * Build.BOARD of "nt2k" matches "NT2K" at index 7 and returns 67.
     */
    public static int findDeviceCode() {
        switch (Ordinals.ordinal(deviceType)) {
            case 3:
                for (int ix = 0; ix < boardModelNames.length; ix++) {
                    if (board.equalsIgnoreCase(boardModelNames[ix])) {
                        return boardModelCodes[ix];
                    }
                }
                return 0;
            case 4:
                return findBoardCode();
            case 5:
                for (int ix2 = 0; ix2 < cb100Names.length; ix2++) {
                    if (buildId.equalsIgnoreCase(cb100Names[ix2])) {
                        return cb100Codes[ix2];
                    }
                }
                return 0;
            case 6:
                for (int ix3 = 0; ix3 < mbxNames.length; ix3++) {
                    if (mbxBuildId.equalsIgnoreCase(mbxNames[ix3])) {
                        return mbxCodes[ix3];
                    }
                }
                return 0;
            case 7:
                for (int ix4 = 0; ix4 < jdqNames.length; ix4++) {
                    if (jdqModel.equalsIgnoreCase(jdqNames[ix4])) {
                        return jdqCodes[ix4];
                    }
                }
                return 0;
            case 8:
                for (int ix5 = 0; ix5 < enjoyNames.length; ix5++) {
                    if (enjoyModel.equalsIgnoreCase(enjoyNames[ix5])) {
                        return enjoyCodes[ix5];
                    }
                }
                return 0;
            case 9:
                for (int ix6 = 0; ix6 < vendorNames.length; ix6++) {
                    if (vendorManufacturer.equalsIgnoreCase(vendorNames[ix6])) {
                        return vendorCodes[ix6];
                    }
                }
                return 0;
            case 10:
                for (int ix7 = 0; ix7 < brandNames.length; ix7++) {
                    if (manufacturer.equalsIgnoreCase(brandNames[ix7])) {
                        return brandCodes[ix7];
                    }
                }
                return 0;
            case 11:
                // The bound is the literal 27 rather than modelNames.length, so it must change
                // whenever either array grows. The first match wins, so "Q9", listed at indices 18
                // and 21, always returns 128.
                for (int ix8 = 0; ix8 < 27; ix8++) {
                    if (model.equalsIgnoreCase(modelNames[ix8])) {
                        return modelCodes[ix8];
                    }
                }
                return 0;
            case 12:
                for (int ix9 = 0; ix9 < brandedModelNames.length; ix9++) {
                    if (brandedModel.equalsIgnoreCase(brandedModelNames[ix9])) {
                        return brandedModelCodes[ix9];
                    }
                }
                // Fall back to a partial match on the first known name
                if (brandedModel.contains(brandedModelNames[0])) {
                    // Reached only when the model contains the first name in exactly the same
                    // case, for example that name followed by a suffix, because contains is
                    // case-sensitive, unlike the loop above.
                    return brandedModelCodes[0];
                }
                return 0;
            case 13:
                for (int ix10 = 0; ix10 < kylinNames.length; ix10++) {
                    if (kylinModel.equalsIgnoreCase(kylinNames[ix10])) {
                        return kylinCodes[ix10];
                    }
                }
                return 0;
            case 14:
                for (int ix11 = 0; ix11 < kylinAltNames.length; ix11++) {
                    if (kylinAltModel.equalsIgnoreCase(kylinAltNames[ix11])) {
                        return kylinAltCodes[ix11];
                    }
                }
                return 0;
            case 15:
                for (int ix12 = 0; ix12 < seriesNames.length; ix12++) {
                    if (seriesModel.equalsIgnoreCase(seriesNames[ix12])) {
                        return seriesCodes[ix12];
                    }
                }
                // Unlisted models are matched by their series prefix
                if (seriesModel.startsWith("NPX")) {
                    // Exact entries are checked first, so "NPX542" still gets 206 while an
                    // unlisted model starting with "NPX" gets 208; the prefix test is
                    // case-sensitive.
                    return 208;
                }
                // An unlisted "PPX" model gets 209, the same code as the exact entry "SCN350CN";
                // "PPX620" is listed and gets 204.
                return seriesModel.startsWith("PPX") ? 209 : 0;
            case 16:
                // This branch does no lookup and returns 250 whatever alternateModel holds.
                return 250;
            default:
                return 0;
        }
    }

    /**
     * Compares boardName, an alias of Build.MODEL, against a23Names; case 4 of findDeviceCode
     * delegates here. "m201" also appears in mbxNames, so that model gets 26 here but 50 through
     * case 6.
     */
    public static int findBoardCode() {
        for (int i = 0; i < a23Names.length; i++) {
            if (boardName.equalsIgnoreCase(a23Names[i])) {
                return a23Codes[i];
            }
        }
        return 0;
    }

    // Unknown values leave the device type unchanged.
    public static void setDeviceTypeFromOem(String oem) {
        try {
            // Switching on a null String throws NullPointerException, which the catch swallows, so
            // null also leaves deviceType unchanged; matching is exact and case-sensitive.
            switch (oem) {
                // The fourteen recognised strings map to distinct values 4 through 17, in the
                // order listed.
                case "OEM_NovoTech":
                    deviceType = 4;
                    break;
                case "OEM_SUNIL":
                    deviceType = 5;
                    break;
                case "OEM_COODIS":
                    deviceType = 6;
                    break;
                case "OEM_TDX":
                    deviceType = 7;
                    break;
                case "OEM_BEAM":
                    deviceType = 8;
                    break;
                case "OEM_KTS":
                    deviceType = 9;
                    break;
                case "OEM_AVER":
                    deviceType = 10;
                    break;
                case "OEM_PROWISE":
                    deviceType = 11;
                    break;
                case "OEM_VIVITEK":
                    deviceType = 12;
                    break;
                case "OEM_CINEMOOD":
                    deviceType = 13;
                    break;
                case "OEM_ACTIONTEC":
                    deviceType = 14;
                    break;
                case "OEM_ALPINE":
                    deviceType = 15;
                    break;
                case "OEM_SCREENEO":
                    deviceType = 16;
                    break;
                case "OEM_SBERBANK":
                    deviceType = 17;
                    break;
            }
        } catch (Throwable th) {
        }
    }

    public static final String[] modelNames = {"Qube", "Q3 Plus", "Q10", "Q15", "Q38", "Q39", "Z1H", "Z3", "Z5", "H1192", "HK2200", "HK3200", "HK4200", "HK5200", "MT", "L2", "M7", "D8X", "Q9", "Mini", "Q25", "Q9", "Q39", "Q10", "Z3", "Z5", "T1"};
    public static final int[] modelCodes = {110, 111, 112, 113, 114, 115, 116, 117, 118, 119, 120, 121, 122, 123, 124, 125, 126, 127, 128, 129, 130, 131, 132, 133, 134, 135, 136};
    /**
     * Static fields initialise in textual order, so each alias below reads a field that is already
     * set. brandedModel through alternateModel, enjoyModel, boardName and mbxBuildId all end up
     * equal to Build.MODEL.
     */
    public static final String model = Build.MODEL;
    public static final String[] brandedModelNames = {"CINEMOOD"};
    public static final int[] brandedModelCodes = {140};
    public static final String brandedModel = model;
    public static final String[] kylinNames = {"Realtek Kylin 32-bit OTT"};
    public static final int[] kylinCodes = {150};
    public static final String kylinModel = brandedModel;
    public static final String[] kylinAltNames = {"Realtek Kylin 32-bit OTT"};
    public static final int[] kylinAltCodes = {170};
    public static final String kylinAltModel = kylinModel;
    public static final String[] seriesNames = {"Screeneo S6", "rk3328", "HDP3550", "PH300", "PPX620", "Screeneo S4", "NPX542", "NPX544", "SCN350CN", "SCN450CN", "SCN550CN", "SCN355"};
    public static final int[] seriesCodes = {200, 201, 202, 203, 204, 205, 206, 207, 209, 210, 211, 212};
    public static final String seriesModel = kylinAltModel;
    public static final String alternateModel = seriesModel;
    public static final String[] brandNames = {"prowise"};
    public static final int[] brandCodes = {101};
    /**
     * vendorManufacturer copies this value, so cases 9 and 10 test the same string against
     * different tables.
     */
    public static final String manufacturer = Build.MANUFACTURER;
    public static final String[] vendorNames = {"AVer Information Inc"};
    public static final int[] vendorCodes = {90};
    public static final String vendorManufacturer = manufacturer;
    public static final String[] enjoyNames = {"Quad-Core Enjoy TV Box", "Quad-Core SiTV", "IPN51_3798_TOA", "TMS-KR01P", "Dynalink TV Box", "HAKO Pro"};
    public static final int[] enjoyCodes = {80, 81, 82, 83, 84, 85};
    public static final String enjoyModel = alternateModel;
    public static final String[] boardModelNames = {"NovoConnectPro", "NovoEnterprise", "NovoCast", "NovoUL", "NovoTouch", "NovoConnect-NV1000", "NT1K", "NT2K", "NT2C", "NE4000", "NP2100", "NP2200", "NC1100"};
    public static final int[] boardModelCodes = {60, 61, 62, 63, 64, 65, 66, 67, 68, 69, 70, 71, 72};
    public static final String board = Build.BOARD;
    public static final String[] a23Names = {"A23", "MBX reference board (stvmx)", "XS", "m201"};
    public static final int[] a23Codes = {23, 24, 25, 26};
    public static final String boardName = enjoyModel;
    public static final String[] cb100Names = {"CB100", "CB101", "CB-200", "CB-300"};
    public static final int[] cb100Codes = {30, 31, 32, 33};
    /**
     * jdqModel copies this value, so cases 5 and 7 both test Build.ID.
     */
    public static final String buildId = Build.ID;
    public static final String[] mbxNames = {"m201"};
    public static final int[] mbxCodes = {50};
    public static final String mbxBuildId = boardName;
    public static final String[] jdqNames = {"JDQ39", "KRT16S"};
    public static final int[] jdqCodes = {40, 41};
    public static final String jdqModel = buildId;
    /**
     * Public and mutable, starting at 1; setDeviceTypeFromOem or any outside code can overwrite it
     * before the lookups read it.
     */
    public static int deviceType = 1;
}
