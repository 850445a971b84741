package at.melvotec.schacherl.database;

import android.util.Log;

import com.amazonaws.AmazonClientException;
import com.amazonaws.auth.AWSCredentialsProvider;
import com.amazonaws.mobile.client.AWSMobileClient;
import com.amazonaws.mobile.config.AWSConfiguration;
import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBMapper;
import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBScanExpression;
import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.PaginatedScanList;
import com.amazonaws.models.nosql.PaushArchiveDO;
import com.amazonaws.services.dynamodbv2.AmazonDynamoDBClient;

import java.util.List;

public class DynamoDBDAO {

    /**
     * Created eagerly on class load. The AWS credentials and configuration are read once in the
     * constructor, so later changes to AWSMobileClient are not seen by this instance.
     */
    private static final DynamoDBDAO INSTANCE = new DynamoDBDAO();
    private DynamoDBMapper mapper;

    /**
     * Public Singleton
     *
     * @return DynamoDBDAO Instance
     */
    public static DynamoDBDAO getInstance() {
        return INSTANCE;
    }

    /**
     * private Singleton constructor
     */
    private DynamoDBDAO() {

        AWSCredentialsProvider credentialsProvider = AWSMobileClient.getInstance()
                .getCredentialsProvider();
        AWSConfiguration configuration = AWSMobileClient.getInstance()
                .getConfiguration();

        AmazonDynamoDBClient dynamoDBClient = new AmazonDynamoDBClient(credentialsProvider);
        this.mapper = DynamoDBMapper.builder()
                .dynamoDBClient(dynamoDBClient)
                .awsConfiguration(configuration)
                .build();
    }

    /**
     * get the full PushArchive list from
     * DynamoDB
     *
     * @param callBack interface when the scanning is finished
     */
    public void scanArchive(final PushArchiveCallBack callBack) {
        // The scan runs on a new background thread. The callback is invoked on that thread, not
        // the UI thread, with null when the scan fails.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // A PaginatedScanList loads further pages lazily, so iterating it can also make
                // network calls. The whole table is scanned with no filter.
                try {
                    PaginatedScanList<PaushArchiveDO> list = mapper.scan(PaushArchiveDO.class, new DynamoDBScanExpression());
                    callBack.callback(list);
                } catch (AmazonClientException e) {
                    Log.e("DynamoDBDAO", "scan failed", e);
                    callBack.callback(null);
                }
            }
        }).start();
    }

    /**
     * Callback interface
     * for dynamoDB requests
     */
    public interface PushArchiveCallBack {
        void callback(List<PaushArchiveDO> list);
    }
}
