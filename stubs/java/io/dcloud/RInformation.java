// Stand-in for DCloud's HTML5 runtime RInformation (not served by any registry): resource ids the runtime reads
// from the app's generated io.dcloud.R (declare-styleable "ActionSheet", attr "actionSheetStyle", drawable
// "icon"). Without them the action sheet keeps its code defaults.
package io.dcloud;

import java.lang.reflect.Field;

/**
 * Field initializers run in order, so ACTS_ATTRS exists before any index() call; the static block
 * then runs and overwrites the styleable array, attribute and icon when io.dcloud.R holds them.
 * Without R's value, an index is the name's place in ACTS_ATTRS, so otherButtonSpacing gets 10.
 */
public class RInformation {
    private static final String[] ACTS_ATTRS = {
            "actionSheetBackground", "actionSheetPadding", "actionSheetTextSize", "cancelButtonBackground",
            "cancelButtonMarginTop", "cancelButtonTextColor", "destructiveButtonTextColor",
            "otherButtonBottomBackground", "otherButtonMiddleBackground", "otherButtonSingleBackground",
            "otherButtonSpacing", "otherButtonTextColor", "otherButtonTitleBackground", "otherButtonTopBackground",
            "titleButtonTextColor"};

    public static int[] ACTS_STYLE_ACTIONSHEET = new int[ACTS_ATTRS.length];
    public static int ACTS_ATTR_SctionSheetSytle = 0;
    public static int ACTS_STYLE_actionSheetBackground = index("actionSheetBackground");
    public static int ACTS_STYLE_actionSheetPadding = index("actionSheetPadding");
    public static int ACTS_STYLE_actionSheetTextSize = index("actionSheetTextSize");
    public static int ACTS_STYLE_cancelButtonBackground = index("cancelButtonBackground");
    public static int ACTS_STYLE_cancelButtonMarginTop = index("cancelButtonMarginTop");
    public static int ACTS_STYLE_cancelButtonTextColor = index("cancelButtonTextColor");
    public static int ACTS_STYLE_destructiveButtonTextColor = index("destructiveButtonTextColor");
    public static int ACTS_STYLE_otherButtonBottomBackground = index("otherButtonBottomBackground");
    public static int ACTS_STYLE_otherButtonMiddleBackground = index("otherButtonMiddleBackground");
    public static int ACTS_STYLE_otherButtonSingleBackground = index("otherButtonSingleBackground");
    public static int ACTS_STYLE_otherButtonSpacing = index("otherButtonSpacing");
    public static int ACTS_STYLE_otherButtonTextColor = index("otherButtonTextColor");
    public static int ACTS_STYLE_otherButtonTitleBackground = index("otherButtonTitleBackground");
    public static int ACTS_STYLE_otherButtonTopBackground = index("otherButtonTopBackground");
    public static int ACTS_STYLE_titleButtonTextColor = index("titleButtonTextColor");
    public static int DRAWABLE_ICON = android.R.drawable.sym_def_app_icon;

    static {
        Object styleable = rValue("styleable", "ActionSheet");
        if (styleable instanceof int[]) {
            ACTS_STYLE_ACTIONSHEET = (int[]) styleable;
        }
        Object attr = rValue("attr", "actionSheetStyle");
        if (attr instanceof Integer) {
            ACTS_ATTR_SctionSheetSytle = (Integer) attr;
        }
        Object icon = rValue("drawable", "icon");
        if (icon instanceof Integer) {
            DRAWABLE_ICON = (Integer) icon;
        }
    }

    // Index of an attribute in the styleable: R.styleable.ActionSheet_<name>, else its place in ACTS_ATTRS.
    private static int index(String name) {
        Object value = rValue("styleable", "ActionSheet_" + name);
        if (value instanceof Integer) {
            return (Integer) value;
        }
        for (int i = 0; i < ACTS_ATTRS.length; i++) {
            if (ACTS_ATTRS[i].equals(name)) {
                return i;
            }
        }
        return 0;
    }

    private static Object rValue(String type, String name) {
        try {
            Field field = Class.forName("io.dcloud.R$" + type).getField(name);
            return field.get(null);
        } catch (Exception e) {
            return null;
        }
    }
}
