package mtopsdk.mtop.domain;

/** Stand-in for the maker's MTop SDK marker of request objects (outside SDK, not available). */
public interface IMTOPDataObject {
}
