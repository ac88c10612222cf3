/*
 * Builds icon paths for event history tree nodes by prefixing a relative icon path with the icon
 * theme, which the static initializer reads from UserPrefs once at class load.
 * getIconPathWithTheme does the prefixing, and the two resource helpers wrap its results in
 * two-element image arrays. updateDisplayInfo walks the sections under a root node and rewrites
 * their display info through those helpers. Nodes under the APPLICATION, DEVICES and CONNECTIONS
 * sections get themed icons, and nodes under any other section are left as they are.
 */
package com.renvaza.ihivision.gui.eventhistory;

import com.renvaza.ihivision.model.UserPrefs;

import hmi.eventhistory.model.IhvEventParentDisplayInfoImpl;
import hmi.eventhistory.model.TreeEventNode;

import java.util.List;

/**
 * Offers methods for all evnt history tree nodes
 * to join the iconPath with the current icon theme
 * <p>
 * Assumes that icon theme does not change after startup.
 */
public class IconResourceHelper
{
    public static final String UNAVAILABLE = "";

    // models
    public static final String APP_ICON_URL = "map/previewPc.png";
    public static final String CONN_ICON_URL = "map/connection.png";
    public static final String FOLD_ICON_URL = "map/folder.png";
    public static final String PROP_ICON_URL = "map/property.png";
    public static final String USER_ICON_URL = "eventhistory/pawns.png";

    // event related
    public static String APP_INFO_EVENT_ICON_URL = "eventhistory/messages_empty.png";
    public static String APP_INFO_EVENT_SELECTED_ICON_URL = "eventhistory/messages_empty_selected.png";
    public static String TRAP_EVENT_ICON_URL = "eventhistory/trap_flash_transparent.png";
    public static String TRAP_EVENT_SELECTED_ICON_URL = "eventhistory/trap_flash_transparent_selected.png";
    public static String TREE_NODE_EXPANDED_ICON_URL = "eventhistory/node_expanded.png";
    public static String TREE_NODE_COLLAPSED_ICON_URL = "eventhistory/node_collapsed.png";

    // further event related stuff
    public static String USER_ACTIVITY_ICON_URL = "eventhistory/pawn.png";
    public static String USER_ACTIVITY_SELECTED_ICON_URL = "eventhistory/pawn.png";
    /**
     * Colour palette for individual user nodes, chosen by getUserImageResources through a modulo
     * on the user's position, so with five entries the sixth user gets the blue icon again.
     */
    public static String[] USER_ICON_URL_SET = new String[] { 
        "eventhistory/pawn_glass_blue.png", "eventhistory/pawn_glass_red.png", "eventhistory/pawn_glass_green.png",
        "eventhistory/pawn_glass_yellow.png", "eventhistory/pawn_glass_grey.png" };

    public static final String ICON_THEME;
    static
    {
        // Runs once when the class loads, so every path built afterwards uses this value even if
        // the preference changes later.
        ICON_THEME = UserPrefs.instance().getStringProperty(UserPrefs.PROPERTY_ICONTHEME);
    }

    /**
     * Prepends the current icon theme to an iconPath (leafnode)
     * @param iconPath for leaf
     * @return imagepath with current iconThemes
     */
    public static String getIconPathWithTheme(String iconPath)
    {
        // Plain concatenation with no separator added, so a theme of "dark/" and "map/folder.png"
        // give "dark/map/folder.png".
        return ICON_THEME + iconPath;
    }

    /**
     * @param identifier of ihvParentnodes
     * @return imagepath with current iconThemes for parentnodes
     */
    static String[] getSectionParentNodeImageResources(String identifier)
    {
        // Both array slots hold the same themed path; an identifier not listed here yields an
        // empty array rather than an exception.
        switch(identifier)
        {
        case "APPLICATION" :
            return new String[] { getIconPathWithTheme(APP_ICON_URL), getIconPathWithTheme(APP_ICON_URL) };
        case "DEVICES" :
            return new String[] { getIconPathWithTheme(FOLD_ICON_URL), getIconPathWithTheme(FOLD_ICON_URL) };
        case "CONNECTIONS" :
            return new String[] { getIconPathWithTheme(CONN_ICON_URL), getIconPathWithTheme(CONN_ICON_URL) };
        case "USERS" :
            return new String[] { getIconPathWithTheme(USER_ICON_URL), getIconPathWithTheme(USER_ICON_URL) };
        default :
            return new String[0];
        }
    }


    /**
     * @param index of user
     * @return imagepath with current iconThemes
     */
    static String[] getUserImageResources(int index)
    {
        // The index must be non-negative because Java's % keeps the sign of the dividend; index 7
        // with five icons gives idx 2, the green pawn.
        final int idx = index % USER_ICON_URL_SET.length;
        return new String[] {getIconPathWithTheme(USER_ICON_URL_SET[idx]), getIconPathWithTheme(USER_ICON_URL_SET[idx])};
    }

    /**
     * Updates iconimages of nodes with iconTheme
     * @param root node
     */
    public static void updateDisplayInfo(TreeEventNode root)
    {
        List<TreeEventNode> section2Childs = root.getChildren();
        // A root with no children leaves nothing to update.
        if (section2Childs == null || section2Childs.isEmpty())
            return;
        for (TreeEventNode section2 : section2Childs)
        {
            switch (section2.getIdentif())
            {
                case "APPLICATION" :
                    // Assumes each section node already carries an IhvEventParentDisplayInfoImpl;
                    // another display info type fails this cast with ClassCastException.
                    IhvEventParentDisplayInfoImpl parentDispInfo = (IhvEventParentDisplayInfoImpl)section2.getDisplayInfo();
                    parentDispInfo.setImageResources(getSectionParentNodeImageResources("APPLICATION"));
                    List<TreeEventNode> section3Childs = section2.getChildren();
                    if (section3Childs != null)
                    {
                        // The first child of APPLICATION is treated as the users node, so the
                        // child list must not be empty or get(0) throws.
                        TreeEventNode users = section3Childs.get(0);
                        if (users != null)
                        {
                            users.setDisplayInfo( new IhvEventParentDisplayInfoImpl(getSectionParentNodeImageResources("USERS"), null));
                            List<TreeEventNode> usersChilds = users.getChildren();
                            // The counter follows the order of the user nodes, so colours are
                            // assigned by position among siblings, not by any identity of the
                            // user.
                            int userUuid = 0;
                            // The users node is expected to return a non-null child list; null
                            // here would throw NullPointerException.
                            for (TreeEventNode userNode : usersChilds)
                            {
                                userNode.setDisplayInfo( new IhvEventParentDisplayInfoImpl(getUserImageResources(userUuid++), null));
                            }
                        }
                    }
                    break;
                case "DEVICES" :
                    parentDispInfo = (IhvEventParentDisplayInfoImpl)section2.getDisplayInfo();
                    parentDispInfo.setImageResources(getSectionParentNodeImageResources("DEVICES"));
                    break;
                case "CONNECTIONS" :
                    parentDispInfo = (IhvEventParentDisplayInfoImpl) section2.getDisplayInfo();
                    parentDispInfo.setImageResources(getSectionParentNodeImageResources("CONNECTIONS"));

                    List<TreeEventNode> propertyChildNodes = section2.getChildren();
                    for (TreeEventNode evtNode : propertyChildNodes)
                    {
                        // Event nodes without display info are dumped to standard output and
                        // skipped, since there is no image array to rewrite.
                        if (evtNode.getDisplayInfo() == null)
                        {
                            evtNode.printToStream(System.out, true, 0);
                            continue;
                        }
                        String[] images = evtNode.getDisplayInfo().getImageResources();
                        // Only entries still equal to the unthemed connection path are replaced,
                        // so paths that already carry the theme prefix no longer match and stay
                        // unchanged. The array must have at least two entries.
                        if (images[0].equals(CONN_ICON_URL))
                        {
                            images[0] = getIconPathWithTheme(CONN_ICON_URL);
                        }
                        if (images[1].equals(CONN_ICON_URL))
                        {
                            images[1] = getIconPathWithTheme(CONN_ICON_URL);
                        }
                        // The same array, edited in place, is set back on the node through the
                        // parent display info implementation.
                        parentDispInfo = (IhvEventParentDisplayInfoImpl) evtNode.getDisplayInfo();
                        parentDispInfo.setImageResources(images);
                    }
                    break;
               // Sections with any other identifier keep their existing display info.
               default :
                   break;
            }
        }
    }
}
