/*
 * Keeps a two-way lookup between attribute ids and their saved names. The fixed table is loaded
 * into an id-to-name map and a name-to-id map when the class is initialised, and user attributes
 * get further ids on demand. getIdString and getId read the two maps, getName falls back to a
 * made-up name for ids without an entry, and the group helpers build key names from tab and
 * subgroup numbers. After initialisation every map access goes through a synchronized static
 * method, so all of them share the class lock.
 */
package de.telnetec.inspector;

import java.util.HashMap;

/**
 * Names of the attributes by id. The id string is the name under which an attribute is saved in
 * construction files and looked up by scripts and inspector flags ("inspector.NAME.flag"); the
 * messages "inspector.NAME" give the label shown.
 */
public final class AttributeNames {

    /**
     * Each row pairs a decimal id with a name. Some ids have no row (3, 15 and 42, for example),
     * so those attributes have no saved name. Names must stay unique, because BY_NAME is keyed by
     * name: a repeated name would leave only the later id in BY_NAME while both ids map to it in
     * BY_ID. Names that would clash carry their id as a suffix, as size, size47 and size154 do. A
     * row whose first entry is not a number makes Integer.parseInt throw while the class
     * initialises.
     */
    private static final String[][] NAMES = {
        {"0", "name"},
        {"1", "size"},
        {"2", "inspector"},
        {"4", "fill"},
        {"5", "visibility"},
        {"6", "label"},
        {"7", "trace"},
        {"8", "tracelength"},
        {"9", "width"},
        {"10", "ratio"},
        {"11", "fixed"},
        {"12", "linesize"},
        {"13", "offset"},
        {"14", "clip"},
        {"16", "fill16"},
        {"17", "grid"},
        {"18", "strength"},
        {"19", "factor"},
        {"20", "enabled"},
        {"21", "posx"},
        {"22", "posy"},
        {"23", "bounce"},
        {"24", "strength24"},
        {"25", "mass"},
        {"26", "friction"},
        {"27", "charge"},
        {"28", "fixed28"},
        {"29", "clamp"},
        {"30", "bounce30"},
        {"31", "stiffness"},
        {"32", "amplitude"},
        {"33", "phase"},
        {"34", "restlength"},
        {"35", "damping"},
        {"36", "gravity"},
        {"37", "offset37"},
        {"38", "mass38"},
        {"39", "charge39"},
        {"40", "speed"},
        {"41", "amplitude41"},
        {"43", "forcemode"},
        {"45", "usetracercolor"},
        {"46", "asconics"},
        {"47", "size47"},
        {"49", "mesh"},
        {"50", "tmesh"},
        {"51", "axes"},
        {"52", "snap"},
        {"53", "step"},
        {"54", "modeitemc"},
        {"55", "modeitemb"},
        {"58", "flash"},
        {"59", "waitafterstep"},
        {"60", "stepwait"},
        {"61", "random"},
        {"62", "linestep"},
        {"63", "pseudocode"},
        {"64", "showing"},
        {"65", "sizeoption3"},
        {"66", "limit"},
        {"67", "flag"},
        {"68", "connect"},
        {"69", "close"},
        {"70", "depth"},
        {"71", "tree"},
        {"72", "select"},
        {"73", "sizeoption2"},
        {"74", "toggle"},
        {"75", "level"},
        {"76", "reset"},
        {"97", "anim"},
        {"98", "autolength"},
        {"99", "directed"},
        {"100", "arrowtype"},
        {"101", "arrowmode"},
        {"102", "arrowwidth"},
        {"103", "arrowlength"},
        {"104", "draftingpoints"},
        {"105", "followtracer"},
        {"106", "updateinanim"},
        {"107", "label107"},
        {"108", "position"},
        {"109", "radius"},
        {"110", "angle"},
        {"111", "slope"},
        {"112", "radius112"},
        {"113", "ball"},
        {"114", "strength114"},
        {"115", "friction115"},
        {"116", "speed116"},
        {"117", "run"},
        {"118", "showname"},
        {"120", "stroke"},
        {"148", "maxtravel"},
        {"149", "maxradius"},
        {"150", "maxinterval"},
        {"151", "radius151"},
        {"152", "area"},
        {"153", "dimension"},
        {"154", "size154"},
        {"155", "radius155"},
        {"156", "mintime"},
        {"157", "maxtime"},
        {"158", "minprojection"},
        {"160", "mincoverage"},
        {"161", "pointsize"},
        {"162", "language"},
        {"163", "menu"},
        {"164", "scalemode"},
        {"165", "opacityslider"},
        {"166", "backgroundimage"},
        {"167", "defaultbounds"},
        {"171", "text"},
        {"172", "savetoolbars"},
        {"173", "fillstyle"},
        {"174", "strokestyle"},
        {"175", "dashstyle"},
        {"176", "arrowstyle"},
        {"177", "elementname"},
        {"178", "labeltext"},
        {"179", "pinning"},
        {"180", "tracelength180"},
        {"181", "fixedsize"},
        {"182", "renderloci"},
        {"183", "tracescale"},
        {"184", "angle184"},
        {"185", "range"},
        {"186", "labelsize"},
        {"187", "linewidth"},
        {"188", "grid188"},
        {"189", "snap189"},
        {"190", "fixed190"},
        {"191", "lock"},
        {"192", "index"},
        {"193", "background"},
        {"194", "selection"},
        {"195", "highlight"},
        {"196", "black"},
        {"197", "name197"},
        {"198", "type"},
        {"199", "email"},
        {"200", "expiry"},
        {"205", "distance"},
        {"206", "angle206"},
        {"207", "ratio207"},
        {"208", "squareddistance"},
        {"209", "showlabelsinbuttons"},
        {"210", "maxlength"},
        {"211", "pointtolerance"},
        {"212", "minsteps"},
        {"213", "closed"},
        {"214", "primary"},
        {"215", "secondary"},
        {"216", "size216"},
        {"218", "exportbackground"},
        {"220", "autostartanimations"},
        {"221", "showanimationcontroller"},
        {"222", "proveequality"},
        {"223", "scriptmagic"},
        {"224", "calibration"},
        {"225", "defaultsstore"},
        {"227", "speed227"},
        {"228", "algorithm"},
        {"229", "antialias"},
        {"230", "precisionx"},
        {"231", "precisiony"},
        {"236", "step236"},
        {"237", "enabled237"},
        {"238", "type238"},
        {"239", "label239"},
        {"240", "firstflag"},
        {"241", "secondflag"},
        {"242", "label242"},
        {"246", "hidden"},
        {"247", "enabled247"},
        {"248", "modulo"},
        {"249", "ratio249"},
        {"251", "keepaspect"},
        {"270", "angle270"},
        {"271", "caption"},
        {"272", "sizevalue"},
        {"273", "snap273"},
        {"274", "lock274"},
        {"275", "index275"},
        {"276", "layer"},
        {"277", "flipped"},
        {"278", "shadow"},
        {"279", "hidden279"},
        {"281", "image"},
        {"282", "imagerotation"},
        {"284", "selected"},
        {"286", "scale"},
        {"289", "scalestyle"},
        {"290", "drag"},
        {"291", "size291"},
        {"292", "alpha"},
        {"293", "fillalpha"},
        {"294", "showlabel"},
        {"295", "showloci"},
        {"296", "range296"},
        {"297", "scale297"},
        {"298", "multiselect"},
        {"299", "dispatchername"},
        {"301", "drm"},
        {"302", "lock302"},
        {"303", "snap303"},
        {"304", "hidden304"},
        {"305", "locked"},
        {"311", "imagefile"},
        {"312", "backgroundfile"},
        {"313", "imageselect"},
        {"320", "originx"},
        {"321", "originy"},
        {"322", "behavior"},
        {"323", "dashstyle323"},
        {"325", "tuiorunning"},
        {"326", "tuiocreate"},
        {"327", "tuiofrontmost"},
        {"330", "tuioenabled"},
        {"331", "title"},
        {"332", "subtitle"},
        {"334", "refresh"},
        {"335", "scriptversion"},
        {"336", "commonprimary"},
        {"337", "commonsecondary"}
    };

    /**
     * The inverse of BY_NAME. put fills both maps together, so while names are unique any id found
     * here maps back to itself through its name there.
     */
    private static final HashMap<Integer, String> BY_ID = new HashMap<Integer, String>();

    private static final HashMap<String, Integer> BY_NAME = new HashMap<String, Integer>();

    /** Ids handed out to user attributes (graph algorithms) start here. */
    private static int nextUserId = 1000;

    static {
        // Runs once at class initialisation, before any static method can be called, so filling
        // the maps here needs no lock.
        for (String[] entry : NAMES) {
            put(Integer.parseInt(entry[0]), entry[1]);
        }
    }

    private AttributeNames() {
    }

    private static void put(final int id, final String name) {
        BY_ID.put(id, name);
        // A later put with the same name replaces the earlier id in BY_NAME but leaves the earlier
        // id in BY_ID.
        BY_NAME.put(name, id);
    }

    /** The saved name of the attribute with this id, or null when it has none. */
    public static synchronized String getIdString(final int id) {
        // Returns null both for ids that have no table row and for user ids never handed out;
        // isPersistent relies on that null.
        return BY_ID.get(id);
    }

    /** The saved name of the attribute; unnamed attributes get "attr" and their id. */
    public static String getName(final Attribute attribute) {
        String name = getIdString(attribute.getId());
        // For example, id 3 has no row and becomes "attr3". getId("attr3") still returns -1,
        // because this fallback name is never stored.
        return name != null ? name : "attr" + attribute.getId();
    }

    /** The name used for the attribute's message key "inspector.NAME". */
    public static String getAttributeName(final Attribute attribute) {
        return getName(attribute);
    }

    /** The id of a saved name, or -1. */
    public static synchronized int getId(final String name) {
        Integer id = BY_NAME.get(name);
        // -1 lies below every table id, which start at 0, and below every user id, which start at
        // 1000, so it cannot be mistaken for a real id.
        return id == null ? -1 : id;
    }

    /** The id of a user attribute of this name; a new id is given on first use. */
    public static synchronized int getUserAttributeId(final String name) {
        Integer id = BY_NAME.get(name);
        // A name already in the table keeps its table id, so getUserAttributeId("size") returns 1
        // and uses no new id.
        if (id == null) {
            // nextUserId starts at 1000, above the table's highest id 337, so user ids never
            // collide with table ids. The first call for an unseen name such as weight returns
            // 1000 and moves the counter to 1001, and later calls for weight return 1000 again.
            // The counter only grows.
            id = nextUserId++;
            put(id, name);
        }
        return id;
    }

    public static String getGroupName(final int tab) {
        // Only the tab number varies, so tab 13 gives InspectorGroup13.
        return "InspectorGroup" + tab;
    }

    public static String getSubgroupName(final int tab, final int subgroup) {
        // The tab argument is ignored, so subgroup 8 of tab 1 and subgroup 8 of any other tab
        // share the name sub8.
        return "sub" + subgroup;
    }
}
