package com.renvaza.ihivision.gui.eventhistory;

import com.renvaza.ihivision.model.UserPrefs;

import hmi.eventhistory.model.IhvEventParentDisplayInfoImpl;
import hmi.eventhistory.model.TreeEventNode;

import java.util.List;

/**
 * Defines a class that holds all the icon resource identifier URLs
 */
public class IconResourceHelper {
  public static final String   UNAVAILABLE = "";

  public static final String   APP_ICON_URL          = "map/previewPc.png";
  public static final String   CONN_ICON_URL         = "map/connection.png";
  public static final String   FOLD_ICON_URL         = "map/folder.png";
  public static final String   PROP_ICON_URL         = "map/property.png";
  public static final String   USER_ICON_URL         = "eventhistory/pawns.png";

  public static String APP_INFO_EVENT_ICON_URL = "eventhistory/messages_empty.png";
  public static String APP_INFO_EVENT_SELECTED_ICON_URL = "eventhistory/messages_empty_selected.png";
  public static String TRAP_EVENT_ICON_URL = "eventhistory/trap_flash_transparent.png";
  public static String TRAP_EVENT_SELECTED_ICON_URL = "eventhistory/trap_flash_transparent_selected.png";
  public static String TREE_NODE_EXPANDED_ICON_URL  = "eventhistory/node_expanded.png";
  public static String TREE_NODE_COLLAPSED_ICON_URL = "eventhistory/node_collapsed.png";
  public static String USER_ACTIVITY_ICON_URL = "eventhistory/pawn.png";
  public static String USER_ACTIVITY_SELECTED_ICON_URL = "eventhistory/pawn.png";

  public static String[] USER_ICON_URL_SET = {
      "eventhistory/pawn_glass_blue.png",
      "eventhistory/pawn_glass_red.png",
      "eventhistory/pawn_glass_green.png",
      "eventhistory/pawn_glass_yellow.png",
      "eventhistory/pawn_glass_grey.png"};

  /**
   * Read once when the class loads, so later preference changes do not affect paths built here.
   */
  public static final String   ICON_THEME = UserPrefs.instance().getStringProperty(UserPrefs.PROPERTY_ICONTHEME);

  public static String getIconPathWithTheme(String path) {
    // This is plain concatenation, so the theme value must carry any separator it needs before the
    // relative path.
    return ICON_THEME + path;
  }

  /**
   * Builds a two-state array with the image resources associated to a
   * top-level (section) parent node, for expanded and compacted state.
   *
   * @param nodeIdentifier Code identifier for the section; thus, known
   * @return The resulting array with expanded=index 0, compacted=index 1
   */
  static String[] getSectionParentNodeImageResources(String nodeIdentifier) {
    // Both entries of a known section hold the same icon. An unknown identifier yields an empty
    // array, and a null identifier throws NullPointerException.
    switch (nodeIdentifier) {
      case "APPLICATION":
        return new String[]{getIconPathWithTheme(APP_ICON_URL), getIconPathWithTheme(APP_ICON_URL)};
      case "DEVICES":
        return new String[]{getIconPathWithTheme(FOLD_ICON_URL), getIconPathWithTheme(FOLD_ICON_URL)};
      case "CONNECTIONS":
        return new String[]{getIconPathWithTheme(CONN_ICON_URL), getIconPathWithTheme(CONN_ICON_URL)};
      case "USERS":
        return new String[]{getIconPathWithTheme(USER_ICON_URL), getIconPathWithTheme(USER_ICON_URL)};
      default:
        break;
    }
    return new String[0];
  }

  /**
   * Returns a two-state image resource array for a common user picture.
   * The specific user icon is retrieved from the user event number coming
   * on parent
   *
   * @param userNo The user event number coming from parent
   * @return An array of icon resources, two states expanded/compacted
   */
  static String[] getUserImageResources(int userNo) {
    // The five colours cycle: user 7 gets index 2, the green pawn. userNo must be non-negative, or
    // the remainder is not a valid index.
    int index = userNo % USER_ICON_URL_SET.length;
    return new String[]{getIconPathWithTheme(USER_ICON_URL_SET[index]), getIconPathWithTheme(USER_ICON_URL_SET[index])};
  }

  /** Specific helper to update display info with proper icons
   * according to application information currently available
   *
   * @param root Heap of TreeEventNodes, first order child expected to be Application
   */
  public static void updateDisplayInfo(TreeEventNode root) {
    List<TreeEventNode> firstOrderChildren = root.getChildren();
    if (firstOrderChildren == null || firstOrderChildren.isEmpty()) {
      return;
    }

    // Go through all first-order children and proceed inner computation
    for (TreeEventNode firstLevelChild : firstOrderChildren) {
      // Sections with any other identifier keep their display info unchanged.
      switch (firstLevelChild.getIdentif()) {
        case "APPLICATION":
          ((IhvEventParentDisplayInfoImpl) firstLevelChild.getDisplayInfo())
              .setImageResources(getSectionParentNodeImageResources("APPLICATION"));
          if (firstLevelChild.getChildren() != null) {
            // The first child of APPLICATION is taken to be the USERS node.
            TreeEventNode usersParentNode = firstLevelChild.getChildren().get(0);
            if (usersParentNode != null) {
              // This is a USERS node; icon can still be set to default user or, since new TreeEventNode
              // holds a whole DisplayInfo instance rather than an instance of their own props interface, we reset
              // full contents with proper DI contents
              usersParentNode.setDisplayInfo(new IhvEventParentDisplayInfoImpl(getSectionParentNodeImageResources("USERS"), null));
              int index = 0;
              for (TreeEventNode user : usersParentNode.getChildren()) {
                // Icons follow each user's position in the list, not any user property. A sixth
                // user reuses the first colour.
                user.setDisplayInfo(new IhvEventParentDisplayInfoImpl(getUserImageResources(index++), null));
              }
            }
          }
          break;

        case "DEVICES":
          ((IhvEventParentDisplayInfoImpl) firstLevelChild.getDisplayInfo())
              .setImageResources(getSectionParentNodeImageResources("DEVICES"));
          break;

        case "CONNECTIONS": {
          ((IhvEventParentDisplayInfoImpl) firstLevelChild.getDisplayInfo())
              .setImageResources(getSectionParentNodeImageResources("CONNECTIONS"));
          List<TreeEventNode> connections = firstLevelChild.getChildren();
          for (TreeEventNode connection : connections) {
            // Connections without display info are dumped to standard output for inspection and
            // keep no icon.
            if (connection.getDisplayInfo() == null) {
              connection.printToStream(System.out, true, 0);
              continue;
            }
            String[] imgResources = connection.getDisplayInfo().getImageResources();
            // Only the unthemed default icon is replaced. Entries that already carry the theme
            // prefix no longer match, so repeated calls do not prefix twice. Each array needs at
            // least two entries.
            if (imgResources[0].equals(CONN_ICON_URL)) {
              imgResources[0] = getIconPathWithTheme(CONN_ICON_URL);
            }
            if (imgResources[1].equals(CONN_ICON_URL)) {
              imgResources[1] = getIconPathWithTheme(CONN_ICON_URL);
            }
            ((IhvEventParentDisplayInfoImpl) connection.getDisplayInfo())
                .setImageResources(imgResources);
          }
        }
        break;
      }
    }
  }

}
