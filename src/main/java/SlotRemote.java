/**
 * Implements PrizeServer by passing each call's arguments, a remote method name and 0L to
 * invokeRemote, then casting the result to the declared type.
 */
public class SlotRemote extends RemoteObject implements PrizeServer {
    public PrizeResult findPrize(String id, int[] numbers) {
        return (PrizeResult) invokeRemote("thuchienQuaySo", 0L, new Object[]{id, numbers});
    }

    public int checkPlayed(String id) {
        return (Integer) invokeRemote("getPlayState", 0L, new Object[]{id});
    }

    public SlotRemote(String name) {
        super(name);
    }
}
