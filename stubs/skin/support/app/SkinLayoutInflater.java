package skin.support.app;

/**
 * Stand-in for skin-support's SkinLayoutInflater: the type of the view inflaters handed to
 * SkinCompatManager.addInflater. The stand-in is no renderer and inflates no skinnable views, so
 * the type has no members.
 */
public interface SkinLayoutInflater {
}
