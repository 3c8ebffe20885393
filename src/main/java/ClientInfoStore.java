/*
 * Keeps a single shared instance that reads and writes one ClientInfo as the first element of a
 * Vector stored under the "client_info" name in a LocalStorage.
 */
import java.io.IOException;
import java.util.Vector;

public class ClientInfoStore {
   private static ClientInfoStore instance;
   private LocalStorage store = new LocalStorage();

   public static ClientInfoStore getInstance() {
      if(instance == null) {
         instance = new ClientInfoStore();
      }

      return instance;
   }

   /**
    * A read failure and an empty record list both yield a new ClientInfo, so callers never get
    * null.
    */
   public ClientInfo loadClientInfo() {
      ClientInfo info = new ClientInfo();

      try {
         Vector records = this.store.load("client_info");
         if(records.size() > 0) {
            info = (ClientInfo)records.elementAt(0);
         }
      } catch (IOException e) {
      }

      return info;
   }

   public boolean saveClientInfo(ClientInfo info) {
      Vector records = new Vector();
      records.addElement(info);

      // An IOException is reported only through the false return.
      try {
         this.store.save(records, "client_info");
         return true;
      } catch (IOException e) {
         return false;
      }
   }
}
