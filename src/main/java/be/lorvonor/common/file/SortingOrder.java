package be.lorvonor.common.file;

/**
 * Common definition of the sorting order
 */
public enum SortingOrder {
    RANDOM,
    NAME,
    TIME,
    PATH,
    PATH_NAME,
    /**
     * SortingHelper orders TIME_RESET exactly like TIME.
     */
    TIME_RESET;
}
