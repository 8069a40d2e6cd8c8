package mtopsdk.mtop.intf;

/**
 * Stand-in for the maker's MTop gateway SDK (mtopsdk), which cannot be had. Only the type is
 * named by the callers in the build (UpsConfig, MtopUpsRequest); no member is called yet.
 */
public class Mtop {
}
