package bannerholder;

/**
 * The same creator as banner.HolderCreator, under the name InformationFlowFragment imports.
 */
public interface HolderCreator<T> extends banner.HolderCreator<T> {
}
