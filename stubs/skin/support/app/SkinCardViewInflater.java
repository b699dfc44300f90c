package skin.support.app;

/**
 * Stand-in for skin-support's SkinCardViewInflater: the CardView view inflater. The stand-in re-skins
 * no views (a skin engine is a renderer), so the class is empty.
 */
public class SkinCardViewInflater implements SkinLayoutInflater {
}
