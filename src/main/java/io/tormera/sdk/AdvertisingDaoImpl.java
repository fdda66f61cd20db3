/*
 * Persists StorableAdvertising objects in one SQLite table through Room and reads them back,
 * deleting rows either by id or all at once. Each object is flattened into 43 columns: its scalar
 * fields, followed by one column group for each nested object (source URLs, trackers, config with
 * its skip and prompt parts, auction, target store, in-app purchase, asset). Writing walks those
 * nested objects in column order and binds each value to its placeholder. Tracker arrays, the
 * offer list and the two enums become strings. Reading reverses this and rebuilds a nested object
 * only when at least one of its columns is non-NULL. Every operation is a suspending call run
 * through CoroutinesRoom.execute, and the statement objects and converters built in the
 * constructor are shared by all calls.
 */
package io.tormera.sdk;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import io.tormera.sdk.internal.storage.database.StorableAdvertising;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

/**
 * Implements the suspending AdvertisingDao methods. Each one wraps its SQL work in a Callable and
 * hands it to CoroutinesRoom.execute, which runs it off the caller's thread and resumes the
 * Continuation with the result. Writes pass true for the transaction flag and the read passes
 * false.
 */
public final class AdvertisingDaoImpl extends AdvertisingDao {
    /**
     * Database that every query, compiled statement and transaction below runs against; both
     * shared statements are also tied to it in the constructor.
     */
    public final RoomDatabase database;

    /**
     * Reusable insert statement whose bind method copies one StorableAdvertising into the 43
     * placeholders; its column list and its bind indices must stay in the same order.
     */
    public final EntityInsertionAdapter<StorableAdvertising> insertionAdapter;

    /**
     * Shared statement for deleting every row; deleteAll acquires it and releases it on each call,
     * so the compiled SQL is reused between calls.
     */
    public final SharedSQLiteStatement deleteAllStatement;

    /**
     * Turns each tracker String[] into a single column string on write (encode) and back on read
     * (decode); both the insert binding and getAll use this one instance.
     */
    public final StringArrayConverter stringArrayConverter = new StringArrayConverter();

    /**
     * Turns the in-app purchase offer list into one column string on write (convert) and back into
     * a List of Offer on read (revert).
     */
    public final JsonListConverter listConverter = new JsonListConverter();

    /**
     * Builds both shared statements once, up front; they read the converter fields, which are
     * already set because field initializers run before this body.
     */
    public AdvertisingDaoImpl(RoomDatabase database) {
        this.database = database;
        this.insertionAdapter = new EntityInsertionAdapter<StorableAdvertising>(database) {
            @Override
            public String createQuery() {
                // Lists 43 columns and 43 placeholders, so positions run 1 to 43 in this exact
                // order: for example position 22 is configskipcountdown and position 38 is
                // inAppPurchaseoffers. OR REPLACE means a row that collides with an existing one
                // on a uniqueness constraint replaces it rather than failing the insert.
                return "INSERT OR REPLACE INTO `StorableAdvertising` (`id`,`type`,`contentType`,`duration`,`campaignId`,`isOutdated`,`sourcehigh`,`sourcemid`,`sourcelow`,`trackerimpression`,`trackerrewardClick`,`trackerrewardImpression`,`trackerskip`,`trackeradReward`,`trackervideoStart`,`trackervideo1stQuartile`,`trackervideoMidpoint`,`trackervideo3rdQuartile`,`trackervideoEnd`,`configcpi`,`configaudioMuted`,`configskipcountdown`,`configskipdelay`,`configpromptplayback`,`configpromptdismiss`,`auctionbidCpi`,`auctionbidCpm`,`auctionplatform`,`targetAppstoreId`,`targetAppiconUrl`,`targetAppstoreName`,`inAppPurchaseproductId`,`inAppPurchasetype`,`inAppPurchaseiconUrl`,`inAppPurchasestate`,`inAppPurchasename`,`inAppPurchasedescription`,`inAppPurchaseoffers`,`inAppPurchaseerrorCode`,`inAppPurchaseerrorMessage`,`assetisMissing`,`assetcontentPath`,`assetassetPath`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            // Binds one object's fields to positions 1 to 43 in column order. Every position gets
            // a value or NULL on every path, including when a whole nested object is null, so no
            // placeholder is left unset for any row.
            @Override
            public void bind(SupportSQLiteStatement statement, StorableAdvertising value) {
                // Nullable strings bind as SQL NULL when absent, because bindString is only called
                // with a real value here.
                if (value.id == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, value.id);
                }
                if (value.type == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, value.type);
                }
                if (value.contentType == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, value.contentType);
                }
                // Duration is a primitive, so it is always bound as an integer and can never be
                // NULL in this column.
                statement.bindLong(4, value.duration);
                if (value.campaignId == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, value.campaignId);
                }
                // Booleans are stored as integers: true becomes 1 and false becomes 0. getAll
                // reads any non-zero value back as true.
                final int _tmp = value.isOutdated ? 1 : 0;
                statement.bindLong(6, _tmp);
                // SourceUrls fills positions 7 to 9 (high, mid, low); a null SourceUrls and one
                // whose three URLs are all null produce the same row, and getAll turns both back
                // into a null SourceUrls.
                final SourceUrls _tmpSourceUrls = value.sourceUrls;
                if (_tmpSourceUrls != null) {
                    if (_tmpSourceUrls.high == null) {
                        statement.bindNull(7);
                    } else {
                        statement.bindString(7, _tmpSourceUrls.high);
                    }
                    if (_tmpSourceUrls.mid == null) {
                        statement.bindNull(8);
                    } else {
                        statement.bindString(8, _tmpSourceUrls.mid);
                    }
                    if (_tmpSourceUrls.low == null) {
                        statement.bindNull(9);
                    } else {
                        statement.bindString(9, _tmpSourceUrls.low);
                    }
                } else {
                    statement.bindNull(7);
                    statement.bindNull(8);
                    statement.bindNull(9);
                }
                // Each of the ten tracker arrays goes through stringArrayConverter.encode into
                // positions 10 to 19; a null encode result becomes a NULL column.
                final Trackers _tmpTrackers = value.trackers;
                if (_tmpTrackers != null) {
                    final String _tmpImpression = stringArrayConverter.encode(_tmpTrackers.impression);
                    if (_tmpImpression == null) {
                        statement.bindNull(10);
                    } else {
                        statement.bindString(10, _tmpImpression);
                    }
                    final String _tmpRewardClick = stringArrayConverter.encode(_tmpTrackers.rewardClick);
                    if (_tmpRewardClick == null) {
                        statement.bindNull(11);
                    } else {
                        statement.bindString(11, _tmpRewardClick);
                    }
                    final String _tmpRewardImpression = stringArrayConverter.encode(_tmpTrackers.rewardImpression);
                    if (_tmpRewardImpression == null) {
                        statement.bindNull(12);
                    } else {
                        statement.bindString(12, _tmpRewardImpression);
                    }
                    final String _tmpSkip = stringArrayConverter.encode(_tmpTrackers.skip);
                    if (_tmpSkip == null) {
                        statement.bindNull(13);
                    } else {
                        statement.bindString(13, _tmpSkip);
                    }
                    final String _tmpAdReward = stringArrayConverter.encode(_tmpTrackers.adReward);
                    if (_tmpAdReward == null) {
                        statement.bindNull(14);
                    } else {
                        statement.bindString(14, _tmpAdReward);
                    }
                    final String _tmpVideoStart = stringArrayConverter.encode(_tmpTrackers.videoStart);
                    if (_tmpVideoStart == null) {
                        statement.bindNull(15);
                    } else {
                        statement.bindString(15, _tmpVideoStart);
                    }
                    final String _tmpVideo1stQuartile = stringArrayConverter.encode(_tmpTrackers.video1stQuartile);
                    if (_tmpVideo1stQuartile == null) {
                        statement.bindNull(16);
                    } else {
                        statement.bindString(16, _tmpVideo1stQuartile);
                    }
                    final String _tmpVideoMidpoint = stringArrayConverter.encode(_tmpTrackers.videoMidpoint);
                    if (_tmpVideoMidpoint == null) {
                        statement.bindNull(17);
                    } else {
                        statement.bindString(17, _tmpVideoMidpoint);
                    }
                    final String _tmpVideo3rdQuartile = stringArrayConverter.encode(_tmpTrackers.video3rdQuartile);
                    if (_tmpVideo3rdQuartile == null) {
                        statement.bindNull(18);
                    } else {
                        statement.bindString(18, _tmpVideo3rdQuartile);
                    }
                    final String _tmpVideoEnd = stringArrayConverter.encode(_tmpTrackers.videoEnd);
                    if (_tmpVideoEnd == null) {
                        statement.bindNull(19);
                    } else {
                        statement.bindString(19, _tmpVideoEnd);
                    }
                } else {
                    // With no Trackers object, all ten tracker columns are NULL, which is exactly
                    // the case getAll maps back to a null Trackers.
                    statement.bindNull(10);
                    statement.bindNull(11);
                    statement.bindNull(12);
                    statement.bindNull(13);
                    statement.bindNull(14);
                    statement.bindNull(15);
                    statement.bindNull(16);
                    statement.bindNull(17);
                    statement.bindNull(18);
                    statement.bindNull(19);
                }
                // Config covers positions 20 to 25: cpi as a double, audioMuted as 0 or 1, then
                // the nested SkipConfig (22, 23) and PromptConfig (24, 25), each of which may be
                // null on its own.
                final Config _tmpConfig = value.config;
                if (_tmpConfig != null) {
                    statement.bindDouble(20, _tmpConfig.cpi);
                    final int _tmpAudioMuted = _tmpConfig.audioMuted ? 1 : 0;
                    statement.bindLong(21, _tmpAudioMuted);
                    // SkipConfig countdown and delay are primitives, so they are NULL only when
                    // the whole SkipConfig is null.
                    final SkipConfig _tmpSkipConfig = _tmpConfig.skipConfig;
                    if (_tmpSkipConfig != null) {
                        statement.bindLong(22, _tmpSkipConfig.countdown);
                        statement.bindLong(23, _tmpSkipConfig.delay);
                    } else {
                        statement.bindNull(22);
                        statement.bindNull(23);
                    }
                    final PromptConfig _tmpPromptConfig = _tmpConfig.promptConfig;
                    // The prompt flags use the same 1 or 0 encoding as the other booleans; a null
                    // PromptConfig leaves both columns NULL.
                    if (_tmpPromptConfig != null) {
                        final int _tmpPlayback = _tmpPromptConfig.playback ? 1 : 0;
                        statement.bindLong(24, _tmpPlayback);
                        final int _tmpDismiss = _tmpPromptConfig.dismiss ? 1 : 0;
                        statement.bindLong(25, _tmpDismiss);
                    } else {
                        statement.bindNull(24);
                        statement.bindNull(25);
                    }
                } else {
                    // A null Config nulls all six of its columns, including the nested skip and
                    // prompt groups.
                    statement.bindNull(20);
                    statement.bindNull(21);
                    statement.bindNull(22);
                    statement.bindNull(23);
                    statement.bindNull(24);
                    statement.bindNull(25);
                }
                // Auction fills positions 26 to 28: bid cpi as a double, cpm as an integer and
                // platform as a nullable string.
                final Auction _tmpAuction = value.auction;
                if (_tmpAuction != null) {
                    statement.bindDouble(26, _tmpAuction.cpi);
                    statement.bindLong(27, _tmpAuction.cpm);
                    if (_tmpAuction.platform == null) {
                        statement.bindNull(28);
                    } else {
                        statement.bindString(28, _tmpAuction.platform);
                    }
                } else {
                    statement.bindNull(26);
                    statement.bindNull(27);
                    statement.bindNull(28);
                }
                // TargetAppstore fills positions 29 to 31 with id, icon URL and name, each bound
                // as NULL when absent.
                final TargetAppstore _tmpTargetAppstore = value.targetAppstore;
                if (_tmpTargetAppstore != null) {
                    if (_tmpTargetAppstore.id == null) {
                        statement.bindNull(29);
                    } else {
                        statement.bindString(29, _tmpTargetAppstore.id);
                    }
                    if (_tmpTargetAppstore.iconUrl == null) {
                        statement.bindNull(30);
                    } else {
                        statement.bindString(30, _tmpTargetAppstore.iconUrl);
                    }
                    if (_tmpTargetAppstore.name == null) {
                        statement.bindNull(31);
                    } else {
                        statement.bindString(31, _tmpTargetAppstore.name);
                    }
                } else {
                    statement.bindNull(29);
                    statement.bindNull(30);
                    statement.bindNull(31);
                }
                // InAppPurchase covers positions 32 to 40, the largest group; it mixes plain
                // strings, two enums stored by name, the offer list as converted text and a
                // nullable integer error code.
                final InAppPurchase _tmpInAppPurchase = value.inAppPurchase;
                if (_tmpInAppPurchase != null) {
                    if (_tmpInAppPurchase.productId == null) {
                        statement.bindNull(32);
                    } else {
                        statement.bindString(32, _tmpInAppPurchase.productId);
                    }
                    final PurchaseType _tmpType = _tmpInAppPurchase.type;
                    if (_tmpType == null) {
                        statement.bindNull(33);
                    } else {
                        // The enum is stored by constant name through the switch below, so for
                        // example NON_CONSUMABLE becomes the text NON_CONSUMABLE; renaming a
                        // constant would leave stored rows that no longer parse.
                        final String _tmpTypeName = __PurchaseType_enumToString(_tmpType);
                        statement.bindString(33, _tmpTypeName);
                    }
                    if (_tmpInAppPurchase.iconUrl == null) {
                        statement.bindNull(34);
                    } else {
                        statement.bindString(34, _tmpInAppPurchase.iconUrl);
                    }
                    final ProductState _tmpState = _tmpInAppPurchase.state;
                    if (_tmpState == null) {
                        statement.bindNull(35);
                    } else {
                        // ProductState is stored by name in the same way, and only a non-null
                        // state reaches the helper.
                        final String _tmpStateName = __ProductState_enumToString(_tmpState);
                        statement.bindString(35, _tmpStateName);
                    }
                    if (_tmpInAppPurchase.name == null) {
                        statement.bindNull(36);
                    } else {
                        statement.bindString(36, _tmpInAppPurchase.name);
                    }
                    if (_tmpInAppPurchase.description == null) {
                        statement.bindNull(37);
                    } else {
                        statement.bindString(37, _tmpInAppPurchase.description);
                    }
                    // The offer list becomes one string through listConverter.convert; a null
                    // result is stored as NULL.
                    final String _tmpOffers = listConverter.convert(_tmpInAppPurchase.offers);
                    if (_tmpOffers == null) {
                        statement.bindNull(38);
                    } else {
                        statement.bindString(38, _tmpOffers);
                    }
                    // errorCode is a boxed Integer, so null means absent, and a present value is
                    // unboxed to a long for binding.
                    if (_tmpInAppPurchase.errorCode == null) {
                        statement.bindNull(39);
                    } else {
                        statement.bindLong(39, _tmpInAppPurchase.errorCode);
                    }
                    if (_tmpInAppPurchase.errorMessage == null) {
                        statement.bindNull(40);
                    } else {
                        statement.bindString(40, _tmpInAppPurchase.errorMessage);
                    }
                } else {
                    // A null InAppPurchase nulls all nine of its columns, which getAll reads back
                    // as a null InAppPurchase.
                    statement.bindNull(32);
                    statement.bindNull(33);
                    statement.bindNull(34);
                    statement.bindNull(35);
                    statement.bindNull(36);
                    statement.bindNull(37);
                    statement.bindNull(38);
                    statement.bindNull(39);
                    statement.bindNull(40);
                }
                // Asset fills positions 41 to 43; isMissing is a primitive boolean, so column 41
                // is NULL only when the whole Asset is null.
                final Asset _tmpAsset = value.asset;
                if (_tmpAsset != null) {
                    final int _tmpIsMissing = _tmpAsset.isMissing ? 1 : 0;
                    statement.bindLong(41, _tmpIsMissing);
                    if (_tmpAsset.contentPath == null) {
                        statement.bindNull(42);
                    } else {
                        statement.bindString(42, _tmpAsset.contentPath);
                    }
                    if (_tmpAsset.assetPath == null) {
                        statement.bindNull(43);
                    } else {
                        statement.bindString(43, _tmpAsset.assetPath);
                    }
                } else {
                    statement.bindNull(41);
                    statement.bindNull(42);
                    statement.bindNull(43);
                }
            }
        };
        // The SQL has no placeholders, so one compiled statement can serve every deleteAll call
        // without any rebinding.
        this.deleteAllStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                final String _query = "DELETE FROM StorableAdvertising";
                return _query;
            }
        };
    }

    /**
     * Stores the given items by handing them to InsertCallable together with this DAO, and runs
     * that callable with the transaction flag set.
     */
    @Override
    public Object insert(Object[] items, Continuation<? super Unit> continuation) {
        // The array's runtime type must be StorableAdvertising[] (or a subtype's array); an array
        // created as a plain Object[] fails this cast with a ClassCastException before any
        // database work starts.
        return CoroutinesRoom.execute(database, true, new InsertCallable(this, (StorableAdvertising[]) items), continuation);
    }

    /**
     * Reads every row and rebuilds one StorableAdvertising per row, keeping the order the cursor
     * returns; an empty table gives an empty list, not null.
     */
    @Override
    public Object getAll(Continuation<? super List<StorableAdvertising>> continuation) {
        final String _sql = "SELECT * FROM StorableAdvertising";
        // The query has no arguments, hence 0; the statement taken from Room's pool here is given
        // back in the finally block once the rows are read.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
        // The cancellation signal goes to CoroutinesRoom.execute, which cancels it if the calling
        // coroutine is cancelled; the read runs without the transaction flag.
        return CoroutinesRoom.execute(database, false, _cancellationSignal, new Callable<List<StorableAdvertising>>() {
            @Override
            public List<StorableAdvertising> call() throws Exception {
                Cursor _cursor = DBUtil.query(database, _statement, false, null);
                try {
                    // Column positions are looked up once by name before the loop; if a column is
                    // missing, getColumnIndexOrThrow throws instead of returning -1, so a schema
                    // that lacks any of the 43 names fails here.
                    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                    final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
                    final int _cursorIndexOfContentType = CursorUtil.getColumnIndexOrThrow(_cursor, "contentType");
                    final int _cursorIndexOfDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "duration");
                    final int _cursorIndexOfCampaignId = CursorUtil.getColumnIndexOrThrow(_cursor, "campaignId");
                    final int _cursorIndexOfIsOutdated = CursorUtil.getColumnIndexOrThrow(_cursor, "isOutdated");
                    final int _cursorIndexOfHigh = CursorUtil.getColumnIndexOrThrow(_cursor, "sourcehigh");
                    final int _cursorIndexOfMid = CursorUtil.getColumnIndexOrThrow(_cursor, "sourcemid");
                    final int _cursorIndexOfLow = CursorUtil.getColumnIndexOrThrow(_cursor, "sourcelow");
                    final int _cursorIndexOfImpression = CursorUtil.getColumnIndexOrThrow(_cursor, "trackerimpression");
                    final int _cursorIndexOfRewardClick = CursorUtil.getColumnIndexOrThrow(_cursor, "trackerrewardClick");
                    final int _cursorIndexOfRewardImpression = CursorUtil.getColumnIndexOrThrow(_cursor, "trackerrewardImpression");
                    final int _cursorIndexOfSkip = CursorUtil.getColumnIndexOrThrow(_cursor, "trackerskip");
                    final int _cursorIndexOfAdReward = CursorUtil.getColumnIndexOrThrow(_cursor, "trackeradReward");
                    final int _cursorIndexOfVideoStart = CursorUtil.getColumnIndexOrThrow(_cursor, "trackervideoStart");
                    final int _cursorIndexOfVideo1stQuartile = CursorUtil.getColumnIndexOrThrow(_cursor, "trackervideo1stQuartile");
                    final int _cursorIndexOfVideoMidpoint = CursorUtil.getColumnIndexOrThrow(_cursor, "trackervideoMidpoint");
                    final int _cursorIndexOfVideo3rdQuartile = CursorUtil.getColumnIndexOrThrow(_cursor, "trackervideo3rdQuartile");
                    final int _cursorIndexOfVideoEnd = CursorUtil.getColumnIndexOrThrow(_cursor, "trackervideoEnd");
                    final int _cursorIndexOfCpi = CursorUtil.getColumnIndexOrThrow(_cursor, "configcpi");
                    final int _cursorIndexOfAudioMuted = CursorUtil.getColumnIndexOrThrow(_cursor, "configaudioMuted");
                    final int _cursorIndexOfCountdown = CursorUtil.getColumnIndexOrThrow(_cursor, "configskipcountdown");
                    final int _cursorIndexOfDelay = CursorUtil.getColumnIndexOrThrow(_cursor, "configskipdelay");
                    final int _cursorIndexOfPlayback = CursorUtil.getColumnIndexOrThrow(_cursor, "configpromptplayback");
                    final int _cursorIndexOfDismiss = CursorUtil.getColumnIndexOrThrow(_cursor, "configpromptdismiss");
                    final int _cursorIndexOfBidCpi = CursorUtil.getColumnIndexOrThrow(_cursor, "auctionbidCpi");
                    final int _cursorIndexOfCpm = CursorUtil.getColumnIndexOrThrow(_cursor, "auctionbidCpm");
                    final int _cursorIndexOfPlatform = CursorUtil.getColumnIndexOrThrow(_cursor, "auctionplatform");
                    final int _cursorIndexOfStoreId = CursorUtil.getColumnIndexOrThrow(_cursor, "targetAppstoreId");
                    final int _cursorIndexOfIconUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "targetAppiconUrl");
                    final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "targetAppstoreName");
                    final int _cursorIndexOfProductId = CursorUtil.getColumnIndexOrThrow(_cursor, "inAppPurchaseproductId");
                    final int _cursorIndexOfPurchaseType = CursorUtil.getColumnIndexOrThrow(_cursor, "inAppPurchasetype");
                    final int _cursorIndexOfPurchaseIconUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "inAppPurchaseiconUrl");
                    final int _cursorIndexOfState = CursorUtil.getColumnIndexOrThrow(_cursor, "inAppPurchasestate");
                    final int _cursorIndexOfPurchaseName = CursorUtil.getColumnIndexOrThrow(_cursor, "inAppPurchasename");
                    final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "inAppPurchasedescription");
                    final int _cursorIndexOfOffers = CursorUtil.getColumnIndexOrThrow(_cursor, "inAppPurchaseoffers");
                    final int _cursorIndexOfErrorCode = CursorUtil.getColumnIndexOrThrow(_cursor, "inAppPurchaseerrorCode");
                    final int _cursorIndexOfErrorMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "inAppPurchaseerrorMessage");
                    final int _cursorIndexOfIsMissing = CursorUtil.getColumnIndexOrThrow(_cursor, "assetisMissing");
                    final int _cursorIndexOfContentPath = CursorUtil.getColumnIndexOrThrow(_cursor, "assetcontentPath");
                    final int _cursorIndexOfAssetPath = CursorUtil.getColumnIndexOrThrow(_cursor, "assetassetPath");
                    // The list is sized from the cursor's row count, so filling it in the loop
                    // does not make it grow.
                    final List<StorableAdvertising> _result = new ArrayList<StorableAdvertising>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        final StorableAdvertising _item;
                        final String _tmpId;
                        if (_cursor.isNull(_cursorIndexOfId)) {
                            _tmpId = null;
                        } else {
                            _tmpId = _cursor.getString(_cursorIndexOfId);
                        }
                        final String _tmpType;
                        if (_cursor.isNull(_cursorIndexOfType)) {
                            _tmpType = null;
                        } else {
                            _tmpType = _cursor.getString(_cursorIndexOfType);
                        }
                        final String _tmpContentType;
                        if (_cursor.isNull(_cursorIndexOfContentType)) {
                            _tmpContentType = null;
                        } else {
                            _tmpContentType = _cursor.getString(_cursorIndexOfContentType);
                        }
                        // Duration is read directly as an int with no NULL check, matching the
                        // primitive that insert always binds.
                        final int _tmpDuration;
                        _tmpDuration = _cursor.getInt(_cursorIndexOfDuration);
                        final String _tmpCampaignId;
                        if (_cursor.isNull(_cursorIndexOfCampaignId)) {
                            _tmpCampaignId = null;
                        } else {
                            _tmpCampaignId = _cursor.getString(_cursorIndexOfCampaignId);
                        }
                        // A stored 0 becomes false and any other integer becomes true, so 1, and
                        // also 2, read back as true.
                        final boolean _tmpIsOutdated;
                        final int _tmp;
                        _tmp = _cursor.getInt(_cursorIndexOfIsOutdated);
                        _tmpIsOutdated = _tmp != 0;
                        // Embedded objects are stored flattened; when all their columns are null the object itself is null.
                        final SourceUrls _tmpSourceUrls;
                        // Because the test needs all three to be NULL, one non-NULL URL is enough:
                        // a row with only sourcemid set yields SourceUrls(null, mid, null).
                        if ((_cursor.isNull(_cursorIndexOfHigh)) && (_cursor.isNull(_cursorIndexOfMid)) && (_cursor.isNull(_cursorIndexOfLow))) {
                            _tmpSourceUrls = null;
                        } else {
                            final String _tmpHigh;
                            if (_cursor.isNull(_cursorIndexOfHigh)) {
                                _tmpHigh = null;
                            } else {
                                _tmpHigh = _cursor.getString(_cursorIndexOfHigh);
                            }
                            final String _tmpMid;
                            if (_cursor.isNull(_cursorIndexOfMid)) {
                                _tmpMid = null;
                            } else {
                                _tmpMid = _cursor.getString(_cursorIndexOfMid);
                            }
                            final String _tmpLow;
                            if (_cursor.isNull(_cursorIndexOfLow)) {
                                _tmpLow = null;
                            } else {
                                _tmpLow = _cursor.getString(_cursorIndexOfLow);
                            }
                            _tmpSourceUrls = new SourceUrls(_tmpHigh,_tmpMid,_tmpLow);
                        }
                        final Trackers _tmpTrackers;
                        // If any of the ten tracker columns is non-NULL, all ten are decoded and
                        // each must yield a non-null array, because the Trackers constructor
                        // receives them all.
                        if ((_cursor.isNull(_cursorIndexOfImpression)) && (_cursor.isNull(_cursorIndexOfRewardClick)) && (_cursor.isNull(_cursorIndexOfRewardImpression)) && (_cursor.isNull(_cursorIndexOfSkip)) && (_cursor.isNull(_cursorIndexOfAdReward)) && (_cursor.isNull(_cursorIndexOfVideoStart)) && (_cursor.isNull(_cursorIndexOfVideo1stQuartile)) && (_cursor.isNull(_cursorIndexOfVideoMidpoint)) && (_cursor.isNull(_cursorIndexOfVideo3rdQuartile)) && (_cursor.isNull(_cursorIndexOfVideoEnd))) {
                            _tmpTrackers = null;
                        } else {
                            final String[] _tmpImpression;
                            final String _tmpImpressionJson;
                            if (_cursor.isNull(_cursorIndexOfImpression)) {
                                _tmpImpressionJson = null;
                            } else {
                                _tmpImpressionJson = _cursor.getString(_cursorIndexOfImpression);
                            }
                            // decode receives null for a NULL column, and whatever it returns for
                            // that is then checked below.
                            _tmpImpression = stringArrayConverter.decode(_tmpImpressionJson);
                            if (_tmpImpression == null) {
                                // This throw ends the whole read: the exception leaves getAll with
                                // no partial list, while the finally block still closes the cursor
                                // and releases the statement.
                                throw new IllegalStateException("Expected non-null java.lang.String[], but it was null.");
                            }
                            final String[] _tmpRewardClick;
                            final String _tmpRewardClickJson;
                            if (_cursor.isNull(_cursorIndexOfRewardClick)) {
                                _tmpRewardClickJson = null;
                            } else {
                                _tmpRewardClickJson = _cursor.getString(_cursorIndexOfRewardClick);
                            }
                            _tmpRewardClick = stringArrayConverter.decode(_tmpRewardClickJson);
                            if (_tmpRewardClick == null) {
                                throw new IllegalStateException("Expected non-null java.lang.String[], but it was null.");
                            }
                            final String[] _tmpRewardImpression;
                            final String _tmpRewardImpressionJson;
                            if (_cursor.isNull(_cursorIndexOfRewardImpression)) {
                                _tmpRewardImpressionJson = null;
                            } else {
                                _tmpRewardImpressionJson = _cursor.getString(_cursorIndexOfRewardImpression);
                            }
                            _tmpRewardImpression = stringArrayConverter.decode(_tmpRewardImpressionJson);
                            if (_tmpRewardImpression == null) {
                                throw new IllegalStateException("Expected non-null java.lang.String[], but it was null.");
                            }
                            final String[] _tmpSkip;
                            final String _tmpSkipJson;
                            if (_cursor.isNull(_cursorIndexOfSkip)) {
                                _tmpSkipJson = null;
                            } else {
                                _tmpSkipJson = _cursor.getString(_cursorIndexOfSkip);
                            }
                            _tmpSkip = stringArrayConverter.decode(_tmpSkipJson);
                            if (_tmpSkip == null) {
                                throw new IllegalStateException("Expected non-null java.lang.String[], but it was null.");
                            }
                            final String[] _tmpAdReward;
                            final String _tmpAdRewardJson;
                            if (_cursor.isNull(_cursorIndexOfAdReward)) {
                                _tmpAdRewardJson = null;
                            } else {
                                _tmpAdRewardJson = _cursor.getString(_cursorIndexOfAdReward);
                            }
                            _tmpAdReward = stringArrayConverter.decode(_tmpAdRewardJson);
                            if (_tmpAdReward == null) {
                                throw new IllegalStateException("Expected non-null java.lang.String[], but it was null.");
                            }
                            final String[] _tmpVideoStart;
                            final String _tmpVideoStartJson;
                            if (_cursor.isNull(_cursorIndexOfVideoStart)) {
                                _tmpVideoStartJson = null;
                            } else {
                                _tmpVideoStartJson = _cursor.getString(_cursorIndexOfVideoStart);
                            }
                            _tmpVideoStart = stringArrayConverter.decode(_tmpVideoStartJson);
                            if (_tmpVideoStart == null) {
                                throw new IllegalStateException("Expected non-null java.lang.String[], but it was null.");
                            }
                            final String[] _tmpVideo1stQuartile;
                            final String _tmpVideo1stQuartileJson;
                            if (_cursor.isNull(_cursorIndexOfVideo1stQuartile)) {
                                _tmpVideo1stQuartileJson = null;
                            } else {
                                _tmpVideo1stQuartileJson = _cursor.getString(_cursorIndexOfVideo1stQuartile);
                            }
                            _tmpVideo1stQuartile = stringArrayConverter.decode(_tmpVideo1stQuartileJson);
                            if (_tmpVideo1stQuartile == null) {
                                throw new IllegalStateException("Expected non-null java.lang.String[], but it was null.");
                            }
                            final String[] _tmpVideoMidpoint;
                            final String _tmpVideoMidpointJson;
                            if (_cursor.isNull(_cursorIndexOfVideoMidpoint)) {
                                _tmpVideoMidpointJson = null;
                            } else {
                                _tmpVideoMidpointJson = _cursor.getString(_cursorIndexOfVideoMidpoint);
                            }
                            _tmpVideoMidpoint = stringArrayConverter.decode(_tmpVideoMidpointJson);
                            if (_tmpVideoMidpoint == null) {
                                throw new IllegalStateException("Expected non-null java.lang.String[], but it was null.");
                            }
                            final String[] _tmpVideo3rdQuartile;
                            final String _tmpVideo3rdQuartileJson;
                            if (_cursor.isNull(_cursorIndexOfVideo3rdQuartile)) {
                                _tmpVideo3rdQuartileJson = null;
                            } else {
                                _tmpVideo3rdQuartileJson = _cursor.getString(_cursorIndexOfVideo3rdQuartile);
                            }
                            _tmpVideo3rdQuartile = stringArrayConverter.decode(_tmpVideo3rdQuartileJson);
                            if (_tmpVideo3rdQuartile == null) {
                                throw new IllegalStateException("Expected non-null java.lang.String[], but it was null.");
                            }
                            final String[] _tmpVideoEnd;
                            final String _tmpVideoEndJson;
                            if (_cursor.isNull(_cursorIndexOfVideoEnd)) {
                                _tmpVideoEndJson = null;
                            } else {
                                _tmpVideoEndJson = _cursor.getString(_cursorIndexOfVideoEnd);
                            }
                            _tmpVideoEnd = stringArrayConverter.decode(_tmpVideoEndJson);
                            if (_tmpVideoEnd == null) {
                                throw new IllegalStateException("Expected non-null java.lang.String[], but it was null.");
                            }
                            // Constructor arguments follow the column order from impression to
                            // videoEnd, so the ten arrays keep the positions they were written
                            // from.
                            _tmpTrackers = new Trackers(_tmpImpression,_tmpRewardClick,_tmpRewardImpression,_tmpSkip,_tmpAdReward,_tmpVideoStart,_tmpVideo1stQuartile,_tmpVideoMidpoint,_tmpVideo3rdQuartile,_tmpVideoEnd);
                        }
                        final Config _tmpConfig;
                        // Config is rebuilt when any of its six columns, including the nested skip
                        // and prompt ones, is non-NULL.
                        if ((_cursor.isNull(_cursorIndexOfCpi)) && (_cursor.isNull(_cursorIndexOfAudioMuted)) && (_cursor.isNull(_cursorIndexOfCountdown)) && (_cursor.isNull(_cursorIndexOfDelay)) && (_cursor.isNull(_cursorIndexOfPlayback)) && (_cursor.isNull(_cursorIndexOfDismiss))) {
                            _tmpConfig = null;
                        } else {
                            final double _tmpCpi;
                            // cpi and audioMuted are read without a NULL check, since Config holds
                            // them as primitives.
                            _tmpCpi = _cursor.getDouble(_cursorIndexOfCpi);
                            final boolean _tmpAudioMuted;
                            final int _tmpAudioMutedValue;
                            _tmpAudioMutedValue = _cursor.getInt(_cursorIndexOfAudioMuted);
                            _tmpAudioMuted = _tmpAudioMutedValue != 0;
                            final SkipConfig _tmpSkipConfig;
                            // SkipConfig has its own null test, so a Config whose skip columns are
                            // both NULL gets a null SkipConfig while the rest of the Config is
                            // still built.
                            if ((_cursor.isNull(_cursorIndexOfCountdown)) && (_cursor.isNull(_cursorIndexOfDelay))) {
                                _tmpSkipConfig = null;
                            } else {
                                final int _tmpCountdown;
                                _tmpCountdown = _cursor.getInt(_cursorIndexOfCountdown);
                                final int _tmpDelay;
                                _tmpDelay = _cursor.getInt(_cursorIndexOfDelay);
                                _tmpSkipConfig = new SkipConfig(_tmpCountdown,_tmpDelay);
                            }
                            final PromptConfig _tmpPromptConfig;
                            // PromptConfig has its own null test in the same way, and its two
                            // flags use the 0 versus non-zero rule.
                            if ((_cursor.isNull(_cursorIndexOfPlayback)) && (_cursor.isNull(_cursorIndexOfDismiss))) {
                                _tmpPromptConfig = null;
                            } else {
                                final boolean _tmpPlayback;
                                final int _tmpPlaybackValue;
                                _tmpPlaybackValue = _cursor.getInt(_cursorIndexOfPlayback);
                                _tmpPlayback = _tmpPlaybackValue != 0;
                                final boolean _tmpDismiss;
                                final int _tmpDismissValue;
                                _tmpDismissValue = _cursor.getInt(_cursorIndexOfDismiss);
                                _tmpDismiss = _tmpDismissValue != 0;
                                _tmpPromptConfig = new PromptConfig(_tmpPlayback,_tmpDismiss);
                            }
                            // Argument order here is cpi, skip, prompt, audioMuted, which differs
                            // from the column order, where audioMuted sits second.
                            _tmpConfig = new Config(_tmpCpi,_tmpSkipConfig,_tmpPromptConfig,_tmpAudioMuted);
                        }
                        final Auction _tmpAuction;
                        // Auction is rebuilt when any of its three columns is non-NULL; bid cpi
                        // and cpm are primitives and are read without a NULL check.
                        if ((_cursor.isNull(_cursorIndexOfBidCpi)) && (_cursor.isNull(_cursorIndexOfCpm)) && (_cursor.isNull(_cursorIndexOfPlatform))) {
                            _tmpAuction = null;
                        } else {
                            final double _tmpBidCpi;
                            _tmpBidCpi = _cursor.getDouble(_cursorIndexOfBidCpi);
                            final int _tmpCpm;
                            _tmpCpm = _cursor.getInt(_cursorIndexOfCpm);
                            final String _tmpPlatform;
                            if (_cursor.isNull(_cursorIndexOfPlatform)) {
                                _tmpPlatform = null;
                            } else {
                                _tmpPlatform = _cursor.getString(_cursorIndexOfPlatform);
                            }
                            _tmpAuction = new Auction(_tmpBidCpi,_tmpCpm,_tmpPlatform);
                        }
                        final TargetAppstore _tmpTargetAppstore;
                        // TargetAppstore is rebuilt when any of store id, icon URL or name is
                        // non-NULL; each of the three stays nullable inside it.
                        if ((_cursor.isNull(_cursorIndexOfStoreId)) && (_cursor.isNull(_cursorIndexOfIconUrl)) && (_cursor.isNull(_cursorIndexOfName))) {
                            _tmpTargetAppstore = null;
                        } else {
                            final String _tmpStoreId;
                            if (_cursor.isNull(_cursorIndexOfStoreId)) {
                                _tmpStoreId = null;
                            } else {
                                _tmpStoreId = _cursor.getString(_cursorIndexOfStoreId);
                            }
                            final String _tmpIconUrl;
                            if (_cursor.isNull(_cursorIndexOfIconUrl)) {
                                _tmpIconUrl = null;
                            } else {
                                _tmpIconUrl = _cursor.getString(_cursorIndexOfIconUrl);
                            }
                            final String _tmpName;
                            if (_cursor.isNull(_cursorIndexOfName)) {
                                _tmpName = null;
                            } else {
                                _tmpName = _cursor.getString(_cursorIndexOfName);
                            }
                            _tmpTargetAppstore = new TargetAppstore(_tmpStoreId,_tmpIconUrl,_tmpName);
                        }
                        final InAppPurchase _tmpInAppPurchase;
                        // InAppPurchase is rebuilt when any of its nine columns is non-NULL, so a
                        // row with only an error message still yields an InAppPurchase whose other
                        // fields are null.
                        if ((_cursor.isNull(_cursorIndexOfProductId)) && (_cursor.isNull(_cursorIndexOfPurchaseType)) && (_cursor.isNull(_cursorIndexOfPurchaseIconUrl)) && (_cursor.isNull(_cursorIndexOfState)) && (_cursor.isNull(_cursorIndexOfPurchaseName)) && (_cursor.isNull(_cursorIndexOfDescription)) && (_cursor.isNull(_cursorIndexOfOffers)) && (_cursor.isNull(_cursorIndexOfErrorCode)) && (_cursor.isNull(_cursorIndexOfErrorMessage))) {
                            _tmpInAppPurchase = null;
                        } else {
                            final String _tmpProductId;
                            if (_cursor.isNull(_cursorIndexOfProductId)) {
                                _tmpProductId = null;
                            } else {
                                _tmpProductId = _cursor.getString(_cursorIndexOfProductId);
                            }
                            final PurchaseType _tmpPurchaseType;
                            final String _tmpPurchaseTypeName;
                            // The type column is read with no isNull check. If getString gives
                            // null, __PurchaseType_stringToEnum returns null, and any text that is
                            // not a known constant name throws IllegalArgumentException, which
                            // aborts the read.
                            _tmpPurchaseTypeName = _cursor.getString(_cursorIndexOfPurchaseType);
                            _tmpPurchaseType = __PurchaseType_stringToEnum(_tmpPurchaseTypeName);
                            final String _tmpPurchaseIconUrl;
                            if (_cursor.isNull(_cursorIndexOfPurchaseIconUrl)) {
                                _tmpPurchaseIconUrl = null;
                            } else {
                                _tmpPurchaseIconUrl = _cursor.getString(_cursorIndexOfPurchaseIconUrl);
                            }
                            final ProductState _tmpState;
                            final String _tmpStateName;
                            // The state column follows the same pattern: it is converted by name,
                            // and an unknown name throws.
                            _tmpStateName = _cursor.getString(_cursorIndexOfState);
                            _tmpState = __ProductState_stringToEnum(_tmpStateName);
                            final String _tmpPurchaseName;
                            if (_cursor.isNull(_cursorIndexOfPurchaseName)) {
                                _tmpPurchaseName = null;
                            } else {
                                _tmpPurchaseName = _cursor.getString(_cursorIndexOfPurchaseName);
                            }
                            final String _tmpDescription;
                            if (_cursor.isNull(_cursorIndexOfDescription)) {
                                _tmpDescription = null;
                            } else {
                                _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
                            }
                            final List<Offer> _tmpOffers;
                            final String _tmpOffersJson;
                            if (_cursor.isNull(_cursorIndexOfOffers)) {
                                _tmpOffersJson = null;
                            } else {
                                _tmpOffersJson = _cursor.getString(_cursorIndexOfOffers);
                            }
                            // revert receives null when the offers column is NULL; its result goes
                            // into InAppPurchase without a null check.
                            _tmpOffers = listConverter.revert(_tmpOffersJson);
                            final Integer _tmpErrorCode;
                            if (_cursor.isNull(_cursorIndexOfErrorCode)) {
                                _tmpErrorCode = null;
                            } else {
                                // The error code is boxed only when the column is non-NULL, so a
                                // NULL column stays null and does not read as 0.
                                _tmpErrorCode = _cursor.getInt(_cursorIndexOfErrorCode);
                            }
                            final String _tmpErrorMessage;
                            if (_cursor.isNull(_cursorIndexOfErrorMessage)) {
                                _tmpErrorMessage = null;
                            } else {
                                _tmpErrorMessage = _cursor.getString(_cursorIndexOfErrorMessage);
                            }
                            _tmpInAppPurchase = new InAppPurchase(_tmpProductId,_tmpPurchaseType,_tmpPurchaseIconUrl,_tmpState,_tmpPurchaseName,_tmpDescription,_tmpOffers,_tmpErrorCode,_tmpErrorMessage);
                        }
                        final Asset _tmpAsset;
                        // Asset is rebuilt when any of its three columns is non-NULL; isMissing is
                        // read as an int and turned into a boolean by the non-zero rule.
                        if ((_cursor.isNull(_cursorIndexOfIsMissing)) && (_cursor.isNull(_cursorIndexOfContentPath)) && (_cursor.isNull(_cursorIndexOfAssetPath))) {
                            _tmpAsset = null;
                        } else {
                            final boolean _tmpIsMissing;
                            final int _tmpIsMissingValue;
                            _tmpIsMissingValue = _cursor.getInt(_cursorIndexOfIsMissing);
                            _tmpIsMissing = _tmpIsMissingValue != 0;
                            final String _tmpContentPath;
                            if (_cursor.isNull(_cursorIndexOfContentPath)) {
                                _tmpContentPath = null;
                            } else {
                                _tmpContentPath = _cursor.getString(_cursorIndexOfContentPath);
                            }
                            final String _tmpAssetPath;
                            if (_cursor.isNull(_cursorIndexOfAssetPath)) {
                                _tmpAssetPath = null;
                            } else {
                                _tmpAssetPath = _cursor.getString(_cursorIndexOfAssetPath);
                            }
                            _tmpAsset = new Asset(_tmpIsMissing,_tmpContentPath,_tmpAssetPath);
                        }
                        // The constructor takes campaignId and isOutdated last, after asset,
                        // although they are stored as the 5th and 6th columns; both orders must
                        // change together.
                        _item = new StorableAdvertising(_tmpId,_tmpType,_tmpContentType,_tmpDuration,_tmpSourceUrls,_tmpTrackers,_tmpConfig,_tmpAuction,_tmpTargetAppstore,_tmpInAppPurchase,_tmpAsset,_tmpCampaignId,_tmpIsOutdated);
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    // Runs on success and on any throw, so the cursor is always closed and the
                    // pooled query always given back.
                    _cursor.close();
                    _statement.release();
                }
            }
        }, continuation);
    }

    /**
     * Deletes the rows whose id appears in ids, in a single statement inside an explicit
     * transaction, and resumes with Unit.
     */
    @Override
    public Object deleteByIds(List<String> ids, Continuation<? super Unit> continuation) {
        return CoroutinesRoom.execute(database, true, new Callable<Unit>() {
            @Override
            public Unit call() throws Exception {
                // The SQL is built on every call because the number of placeholders depends on the
                // list size.
                final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
                _stringBuilder.append("DELETE FROM StorableAdvertising WHERE id IN (");
                final int _inputSize = ids.size();
                // Appends one comma-separated placeholder per id: ids ["a","b",null] give "DELETE
                // FROM StorableAdvertising WHERE id IN (?,?,?)". An empty list gives "IN ()",
                // which in SQLite matches no rows.
                StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
                _stringBuilder.append(")");
                final String _sql = _stringBuilder.toString();
                // The statement is compiled fresh for each call rather than shared, since its SQL
                // text changes with the number of ids.
                final SupportSQLiteStatement _stmt = database.compileStatement(_sql);
                int _argIndex = 1;
                // Placeholders are numbered from 1 and bound in list order, so in the example "a"
                // goes to 1, "b" to 2 and NULL to 3. A NULL never equals any id in IN, so it
                // deletes nothing.
                for (String _item : ids) {
                    if (_item == null) {
                        _stmt.bindNull(_argIndex);
                    } else {
                        _stmt.bindString(_argIndex, _item);
                    }
                    _argIndex++;
                }
                // The delete is committed only when setTransactionSuccessful is reached; if
                // executeUpdateDelete throws, endTransaction rolls the transaction back.
                database.beginTransaction();
                try {
                    _stmt.executeUpdateDelete();
                    database.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    database.endTransaction();
                }
            }
        }, continuation);
    }

    /**
     * Removes every row with the shared DELETE statement, inside an explicit transaction, and
     * resumes with Unit.
     */
    @Override
    public Object deleteAll(Continuation<? super Unit> continuation) {
        return CoroutinesRoom.execute(database, true, new Callable<Unit>() {
            @Override
            public Unit call() throws Exception {
                // acquire hands out the shared compiled statement, and each acquire here is paired
                // with the release in the finally block.
                final SupportSQLiteStatement _stmt = deleteAllStatement.acquire();
                database.beginTransaction();
                try {
                    _stmt.executeUpdateDelete();
                    database.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    database.endTransaction();
                    // Release comes after endTransaction and also runs on failure, so the shared
                    // statement goes back for reuse even when the delete throws.
                    deleteAllStatement.release(_stmt);
                }
            }
        }, continuation);
    }

    /**
     * Maps each PurchaseType constant to its own name for storage; callers pass only non-null
     * values, since they bind NULL themselves first.
     */
    private static String __PurchaseType_enumToString(final PurchaseType _value) {
        switch (_value) {
            case CONSUMABLE: return "CONSUMABLE";
            case NON_CONSUMABLE: return "NON_CONSUMABLE";
            case AUTO_RENEWABLE: return "AUTO_RENEWABLE";
            case NON_RENEWING: return "NON_RENEWING";
            // Reached only by a constant not listed above, such as one added to the enum later;
            // insert then fails rather than store an unknown name.
            default: throw new IllegalArgumentException("Can't convert enum to string, unknown enum value: " + _value);
        }
    }

    /**
     * Reverses the mapping above for getAll. Null maps to null, each known name maps to its
     * constant, and any other text throws IllegalArgumentException.
     */
    public static PurchaseType __PurchaseType_stringToEnum(final String _value) {
        if (_value == null) {
            return null;
        }
        switch (_value) {
            case "CONSUMABLE": return PurchaseType.CONSUMABLE;
            case "NON_CONSUMABLE": return PurchaseType.NON_CONSUMABLE;
            case "AUTO_RENEWABLE": return PurchaseType.AUTO_RENEWABLE;
            case "NON_RENEWING": return PurchaseType.NON_RENEWING;
            // Case matters here: "consumable" in lower case is not matched and throws.
            default: throw new IllegalArgumentException("Can't convert value to enum, unknown value: " + _value);
        }
    }

    /**
     * Maps each of the six ProductState constants to its own name for storage, under the same
     * contract as the PurchaseType helper.
     */
    private static String __ProductState_enumToString(final ProductState _value) {
        switch (_value) {
            case LOADED: return "LOADED";
            case NOT_LOADED: return "NOT_LOADED";
            case INVALID: return "INVALID";
            case INVALID_BILLING_CONNECTION_ERROR: return "INVALID_BILLING_CONNECTION_ERROR";
            case INVALID_BILLING_INTERNAL_ERROR: return "INVALID_BILLING_INTERNAL_ERROR";
            case INVALID_MISSING_PRODUCT_DETAILS_ERROR: return "INVALID_MISSING_PRODUCT_DETAILS_ERROR";
            default: throw new IllegalArgumentException("Can't convert enum to string, unknown enum value: " + _value);
        }
    }

    /**
     * Reverses the ProductState mapping: null gives null, the six exact names give their constants
     * and any other text throws IllegalArgumentException, which aborts getAll for the whole table.
     */
    public static ProductState __ProductState_stringToEnum(final String _value) {
        if (_value == null) {
            return null;
        }
        switch (_value) {
            case "LOADED": return ProductState.LOADED;
            case "NOT_LOADED": return ProductState.NOT_LOADED;
            case "INVALID": return ProductState.INVALID;
            case "INVALID_BILLING_CONNECTION_ERROR": return ProductState.INVALID_BILLING_CONNECTION_ERROR;
            case "INVALID_BILLING_INTERNAL_ERROR": return ProductState.INVALID_BILLING_INTERNAL_ERROR;
            case "INVALID_MISSING_PRODUCT_DETAILS_ERROR": return ProductState.INVALID_MISSING_PRODUCT_DETAILS_ERROR;
            default: throw new IllegalArgumentException("Can't convert value to enum, unknown value: " + _value);
        }
    }
}
