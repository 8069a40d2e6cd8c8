/*
 * Declares DomainResult, a final class with no fields or methods.
 */
package domain.link;

final public class DomainResult {

}
