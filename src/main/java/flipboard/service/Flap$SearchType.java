/*
 * Search kinds; FLSearchManager sends each as its lowercased name.
 */
package flipboard.service;

public enum Flap$SearchType {
    MORE, MEDIUM, MEDIUM2, FULL
}
