/**
 * Prize lookup: a checkPlayed value of 1 means already played, and findPrize scores numbers.
 */
public interface PrizeServer {

	PrizeResult findPrize(String deviceId, int[] numbers);

	int checkPlayed(String deviceId);

}
