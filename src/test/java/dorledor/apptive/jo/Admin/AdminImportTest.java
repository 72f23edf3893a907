/*
 * Robolectric tests that drive the admin menu's import rows and partner-directory rows, then read
 * back what they wrote to the in-memory database through AppHost. Each test starts from openAdmin,
 * which empties the database, loads the shipped content, grants the permissions and signs in as
 * admin. importAll is the common path for the CMS imports: pick a row, select every item, update,
 * then poll until the target node has enough children. provider seeds what an earlier import
 * leaves: the CMS-number-to-id key and the record that class, deal and event imports attach to.
 * Several tests go on to the user-facing Explore and Deals screens to check that the imported data
 * is shown there.
 */
package dorledor.apptive.jo.Admin;

import android.Manifest;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import dorledor.apptive.jo.Admin.Activities.UpdateActivity;
import dorledor.apptive.jo.AppHost;
import dorledor.apptive.jo.Deals.Activities.DealsActivity;
import dorledor.apptive.jo.Deals.Activities.DealsListActivity;
import dorledor.apptive.jo.Deals.DealsJobsTest;
import dorledor.apptive.jo.Explore.ExploreJobsTest;
import dorledor.apptive.jo.Main.Activities.MainActivity;
import dorledor.apptive.jo.R;
import dorledor.apptive.jo.Utilities.Data.Firebase;

import static dorledor.apptive.jo.Admin.AdminJobsTest.options;
import static dorledor.apptive.jo.Admin.AdminJobsTest.pick;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The full admin menu's imports from the CMS stand-in (places, trainers, classes, deals, events,
 * events feeds, locations, places types) and its partner directories (Fabogo, Fabogo to Search,
 * Qatpedia), each written where the app reads it.
 */
@RunWith(RobolectricTestRunner.class)
public class AdminImportTest {

    /**
     * The main activity returned by the sign-in; pick, options and performItemClick all reach the
     * admin menu through its fragments.
     */
    MainActivity main;

    @Before
    public void openAdmin() throws Exception {
        // Reset has to come before shipped, so that each test sees only the shipped content plus
        // what the test itself writes.
        AppHost.reset();
        // The content the app ships, there from its start. With its sponsors the menu's intro
        // runs through to the permission request, which the admin has already granted.
        AppHost.shipped();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_PHONE_STATE);
        // The sign-in happens after the grants, so the intro that runs once signed in finds both
        // permissions already held.
        main = AdminJobsTest.signInAndOpenAdmin();
    }

    /** Picks an import row, selects every item the CMS lists and updates, then waits for the node. */
    UpdateActivity importAll(int option, final String node, final int count) {
        // Update without first pressing select only shows the "Select at least one item to update"
        // toast, as the first test checks, so select must come first.
        UpdateActivity update = pick(main, option, UpdateActivity.class);
        AppHost.click(update, R.id.updateActivity_select);
        AppHost.click(update, R.id.updateActivity_update);
        // count is a lower bound, which is why the check uses >=. A node that is still null, or
        // not a Map, keeps the loop waiting, and until fails the test if the node never fills.
        AdminJobsTest.until(new BooleanSupplier() {
            public boolean getAsBoolean() {
                Object value = AppHost.read(node);
                return value instanceof Map && ((Map) value).size() >= count;
            }
        });
        return update;
    }

    /**
     * A short alias for AppHost.read, so the path expressions in the tests stay readable.
     */
    static Object read(String path) {
        return AppHost.read(path);
    }

    /** A provider as an earlier import leaves it: the CMS number mapped to its database record. */
    static void provider(String type, int cms, String id, String mainType) {
        // Imports look a provider up by this key. For example, provider("Places", 11, "p11",
        // "Fitness") writes CMS/Places/11 = "p11" and then the record at Places/p11.
        AppHost.write("CMS/" + type + "/" + cms, id);
        Map<String, Object> record = new HashMap<>();
        record.put("id", id);
        record.put("name", id);
        // The logo URL is built from the id, so each seeded provider gets a different image path.
        record.put("logo", "http://127.0.0.1:8089/CMS.GM/dist/img/" + id + ".jpg");
        record.put("mainType", mainType);
        AppHost.write(type + "/" + id, record);
    }

    @Test
    public void importPlacesThenTrainersLinksThemAndKeepsWhatUsersAdded() {
        UpdateActivity update = pick(main, 5, UpdateActivity.class);
        AppHost.click(update, R.id.updateActivity_update);
        // Nothing is selected yet, so the update is refused with a toast and nothing is written.
        assertEquals("Select at least one item to update", ShadowToast.getTextOfLatestToast());

        // The places import names a trainer that has not been imported yet. It reports this with a
        // toast but still writes the places.
        importAll(5, "Places", 3);
        assertTrue(ShadowToast.showedToast("Can't find a trainer with the name: Lina Haddad"));
        // The generated database id is known only through the CMS mapping key. The same place is
        // then checked at three nodes: the record, the search entry and the type index.
        String place = (String) read("CMS/Places/11");
        assertEquals("Amman Fit Hub", ((Map) read("Places/" + place)).get("name"));
        assertEquals("Amman Fit Hub", ((Map) read("Search/Explore/" + place)).get("name"));
        assertEquals("Amman Fit Hub", ((Map) read("Places IDs/Fitness/Gym/" + place)).get("name"));
        // A like added by a user between imports, so the test can check that a second import keeps
        // it.
        AppHost.write("Places/" + place + "/likes/u1", "u1");

        importAll(6, "Trainers", 2);
        String trainer = (String) read("CMS/Trainers/21");
        assertEquals("Lina Haddad", ((Map) read("Trainers IDs/Fitness/Personal Trainer/" + trainer)).get("name"));
        // The trainer's places list links back to the imported place by its database id.
        assertEquals(place, ((Map) ((List) read("Trainers/" + trainer + "/places")).get(0)).get("id"));

        // Re-importing the places now finds the trainer. The wait is on the trainers list because
        // the Places node already holds three entries from the first import.
        importAll(5, "Places", 3);
        AdminJobsTest.until(new BooleanSupplier() {
            public boolean getAsBoolean() {
                return read("Places/" + read("CMS/Places/11") + "/trainers") != null;
            }
        });
        // The re-import reuses the same database id instead of creating a new one, and the user's
        // like survives.
        assertEquals(place, read("CMS/Places/11"));
        assertEquals(trainer, ((Map) ((List) read("Places/" + place + "/trainers")).get(0)).get("id"));
        assertEquals("u1", read("Places/" + place + "/likes/u1"));

        // Explore as the admin publishes it from the CMS (Yoga, then Fitness): Fitness > Providers > Gym
        // lists the imported place with its logo and features, Fitness > Trainers > Personal Trainer the trainer.
        AdminJobsTest.publishSorted(main, 1, 1, 0);
        // A fresh MainActivity is built so that it reads the Explore screen just published. List 0
        // is the providers list and list 1 the trainers list.
        ExploreJobsTest.list(Robolectric.buildActivity(MainActivity.class).setup().get(), 0);
        assertEquals(Arrays.asList("Amman Fit Hub"), ExploreJobsTest.names());
        assertEquals(Arrays.asList("Parking", "Showers"), Firebase.list.get(0).getFeatures());
        assertTrue(Firebase.list.get(0).getLogo().endsWith("place-11-logo.jpg"));
        ExploreJobsTest.list(Robolectric.buildActivity(MainActivity.class).setup().get(), 1);
        assertEquals(Arrays.asList("Lina Haddad"), ExploreJobsTest.names());
    }

    @Test
    public void importClassesOntoTheirPlacesAndTrainers() {
        provider("Places", 11, "p11", "Fitness");
        provider("Places", 12, "p12", "Yoga");
        provider("Trainers", 22, "t22", "MMA");
        // Row 7 is the classes import. The toast check shows it also refuses an update with no
        // selection.
        UpdateActivity update = pick(main, 7, UpdateActivity.class);
        AppHost.click(update, R.id.updateActivity_update);
        assertEquals("Select at least one item to update", ShadowToast.getTextOfLatestToast());
        AppHost.click(update, R.id.updateActivity_select);
        AppHost.click(update, R.id.updateActivity_update);

        // Classes reach both places and trainers, so the wait covers one node of each.
        AdminJobsTest.until(new BooleanSupplier() {
            public boolean getAsBoolean() {
                return read("Trainers/t22/classes") != null && read("Places/p11/classes") != null;
            }
        });
        assertEquals("Spinning", ((Map) ((List) read("Places/p11/classes")).get(0)).get("name"));
        assertEquals("Morning Yoga", ((Map) ((List) read("Places/p12/classes")).get(0)).get("name"));
        assertEquals("Boxing Basics", ((Map) ((List) read("Trainers/t22/classes")).get(0)).get("name"));
    }

    @Test
    public void importingOneClassKeepsTheProvidersOtherClasses() {
        // Reformer Pilates is class 11 of CMS place 1, which must not be taken for class 1 of place 11.
        provider("Places", 1, "p1", "Fitness");
        provider("Places", 11, "p11", "Fitness");
        // A class already stored on p11 (id 9), to check that an import adds to the list instead
        // of replacing it.
        Map<String, Object> kept = new HashMap<>();
        kept.put("id", 9);
        kept.put("name", "Kettlebells");
        AppHost.write("Places/p11/classes", Arrays.asList(kept));
        UpdateActivity update = pick(main, 7, UpdateActivity.class);
        ListView list = update.findViewById(R.id.updateActivity_list);
        // Only rows 0 and 3 are selected, so just those two classes are imported.
        AdminJobsTest.clickRow(list, 0, R.id.cardView);
        AdminJobsTest.clickRow(list, 3, R.id.cardView);
        AppHost.click(update, R.id.updateActivity_update);

        AdminJobsTest.until(new BooleanSupplier() {
            public boolean getAsBoolean() {
                // A size of 2 on p11 means the kept class plus Spinning. The order asserted below
                // shows that the new class is appended after the existing one.
                return read("Places/p1/classes") != null && ((List) read("Places/p11/classes")).size() == 2;
            }
        });
        assertEquals("Kettlebells", ((Map) ((List) read("Places/p11/classes")).get(0)).get("name"));
        assertEquals("Spinning", ((Map) ((List) read("Places/p11/classes")).get(1)).get("name"));
        assertEquals("Reformer Pilates", ((Map) ((List) read("Places/p1/classes")).get(0)).get("name"));
    }

    @Test
    public void importClassesWritesThoseWhoseProviderIsKnown() {
        // Boxing Basics, the last class the CMS lists, is given by a trainer not imported yet.
        provider("Places", 11, "p11", "Fitness");
        provider("Places", 12, "p12", "Yoga");
        UpdateActivity update = pick(main, 7, UpdateActivity.class);
        AppHost.click(update, R.id.updateActivity_select);
        AppHost.click(update, R.id.updateActivity_update);

        AdminJobsTest.until(new BooleanSupplier() {
            public boolean getAsBoolean() {
                return read("Places/p11/classes") != null && read("Places/p12/classes") != null;
            }
        });
        // Classes whose place is known are written even though one listed class has no known
        // provider.
        assertEquals("Spinning", ((Map) ((List) read("Places/p11/classes")).get(0)).get("name"));
        assertEquals("Morning Yoga", ((Map) ((List) read("Places/p12/classes")).get(0)).get("name"));
    }

    @Test
    public void importDealsAndEventsWithTheirProviders() {
        provider("Places", 11, "p11", "Fitness");
        provider("Places", 12, "p12", "Yoga");
        provider("Trainers", 21, "t21", "Fitness");

        // Row 8 is the deals import. Five is a lower bound on how many deals appear under Deals.
        importAll(8, "Deals", 5);
        String deal = (String) read("CMS/Deals/31");
        Map stored = (Map) read("Deals/" + deal);
        assertEquals("Two months for one", stored.get("name"));
        assertEquals("p11", ((Map) stored.get("provider")).get("id"));
        // The deal's ad image is stored in its own node, keyed by the deal id.
        assertTrue(((String) read("Deals' Ads/" + deal)).endsWith("/CMS.GM/dist/img/deal-31-ad.jpg"));
        // The provider's speciality matches the mainType that provider() seeded above.
        assertEquals("Fitness", ((Map) ((Map) read("Deals/" + read("CMS/Deals/32"))).get("provider")).get("speciality"));

        // Row 9 is the events import. Only one event is selected, because the event without a time
        // is left out.
        importAll(9, "Search/Events", 1);
        assertNull("an event without a time is not selected", read("CMS/Events/42"));
        String event = (String) read("CMS/Events/41");
        // The expected day key is built in local time as date-month-year with no zero padding.
        // Calendar.MONTH counts from 0, hence the +1, so day 5 of March gives "5-3-" followed by
        // the year.
        Calendar date = Calendar.getInstance();
        date.setTimeInMillis(1797789600000L);
        String day = date.get(Calendar.DATE) + "-" + (date.get(Calendar.MONTH) + 1) + "-" + date.get(Calendar.YEAR);
        assertEquals("Amman Night Run", ((Map) read("Events/" + day + "/" + event)).get("name"));
        assertEquals("Amman Night Run", ((Map) read("Search/Events/" + event)).get("name"));

        // The admin publishes the Deals screen from the CMS (Gym Pass, Hot Offers). The main menu's
        // Hot Offers lists the imported deals beside the shipped ones; Gym Pass keeps the shipped two.
        AdminJobsTest.publishSorted(main, 3, 0, 1);
        // The deals button on a fresh main activity opens the published Deals screen.
        AppHost.click(Robolectric.buildActivity(MainActivity.class).setup().get(), R.id.deals);
        AppHost.next(DealsActivity.class);
        AppHost.pass(1000);
        // Row 1 is Hot Offers, because publishSorted(3, 0, 1) keeps Gym Pass first.
        DealsJobsTest.row(DealsActivity.listView1, 1).findViewById(R.id.background1).performClick();
        AppHost.next(DealsListActivity.class);
        AppHost.pass(1000);
        String hotOffers = DealsJobsTest.names(DealsListActivity.recyclerView);
        // The shipped deals close the list, so the imported ones must appear earlier in it.
        assertTrue(hotOffers, hotOffers.contains("Two months for one;") && hotOffers.endsWith("City Gym Day Pass;Arena Monthly;Spin Blast;"));
        DealsJobsTest.gymPass();
        assertEquals("City Gym Day Pass;Arena Monthly;", DealsJobsTest.names(DealsListActivity.recyclerView));
    }

    @Test
    public void reimportingAnEventWhoseDateChangedMovesItWithItsInterest() {
        importAll(9, "Search/Events", 1);
        String event = (String) read("CMS/Events/41");
        Calendar date = Calendar.getInstance();
        date.setTimeInMillis(1797789600000L);
        String day = date.get(Calendar.DATE) + "-" + (date.get(Calendar.MONTH) + 1) + "-" + date.get(Calendar.YEAR);
        // As an earlier import left it when the CMS still gave 1/1/2027, with a user interested.
        Map stored = (Map) read("Events/" + day + "/" + event);
        stored.put("date", "1/1/2027");
        stored.put("interested", java.util.Collections.singletonMap("u1", "user"));
        // The event is removed from its current day and written under the old day, reproducing an
        // earlier import's layout.
        AppHost.write("Events/" + day, null);
        AppHost.write("Events/1-1-2027/" + event, stored);
        AppHost.write("Search/Events/" + event + "/date", "1/1/2027");

        // The re-import waits for the event to reappear under the current day. The user's interest
        // must move with it, and the old day node must be emptied.
        importAll(9, "Search/Events", 1);
        AdminJobsTest.until(new BooleanSupplier() {
            public boolean getAsBoolean() {
                return read("Events/" + day + "/" + event) != null;
            }
        });
        assertEquals("user", ((Map) ((Map) read("Events/" + day + "/" + event)).get("interested")).get("u1"));
        assertNull(read("Events/1-1-2027"));
    }

    @Test
    public void importEventsFeedsLocationsAndPlacesTypes() {
        // Rows 10, 11 and 12 run their imports straight from the menu without opening a screen.
        // The wait covers all three Screens nodes.
        options(main).performItemClick(null, 10, 10);
        options(main).performItemClick(null, 11, 11);
        options(main).performItemClick(null, 12, 12);
        AdminJobsTest.until(new BooleanSupplier() {
            public boolean getAsBoolean() {
                return read("Screens/Events Feeds") != null && read("Screens/Locations") != null && read("Screens/Places Types") != null;
            }
        });
        Map feed = (Map) ((List) read("Screens/Events Feeds")).get(0);
        assertEquals("Amman Runners", feed.get("name"));
        assertEquals("AmmanRunners_2001", feed.get("link"));
        assertEquals(java.util.Arrays.asList("Amman", "Irbid", "Aqaba"), read("Screens/Locations"));
        assertEquals(java.util.Arrays.asList("Gym", "Club", "Studio"), read("Screens/Places Types"));
        // "Done" is the latest toast once the three imports have finished.
        assertEquals("Done", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void fabogoScrapesThePartnerDirectoryAndFabogoToSearchListsIt() {
        // Row 14 scrapes the first partner directory. The wait ends when two places are indexed
        // under Diet Consulting.
        options(main).performItemClick(null, 14, 14);
        AdminJobsTest.until(new BooleanSupplier() {
            public boolean getAsBoolean() {
                return read("Places IDs/Fitness/Diet Consulting") instanceof Map && ((Map) read("Places IDs/Fitness/Diet Consulting")).size() == 2;
            }
        });
        Map places = (Map) read("Places");
        String id = null;
        // Scraped places get generated keys, so the one under test is found by scanning the
        // records for its name.
        for (Object key : places.keySet()) {
            if ("Balanced Diet Clinic".equals(((Map) places.get(key)).get("name"))) {
                id = (String) key;
            }
        }
        assertTrue(id.startsWith("0-FABOGO"));
        Map place = (Map) places.get(id);
        assertEquals("Sat-Thu 09:00 - 20:00", place.get("openingHours"));
        assertTrue(((String) place.get("cover")).endsWith("dir-balanced-large.jpg"));
        // The 1e-9 tolerance compares the stored latitude as a double, whatever Number type the
        // database returned.
        assertEquals(25.2048, ((Number) ((Map) place.get("location")).get("latitude")).doubleValue(), 1e-9);

        // Row 15 copies the scraped places into Search/Explore. A size of 2 shows that only the
        // two scraped places were copied.
        options(main).performItemClick(null, 15, 15);
        AppHost.idle();
        assertEquals("Balanced Diet Clinic", ((Map) read("Search/Explore/" + id)).get("name"));
        assertEquals(2, ((Map) read("Search/Explore")).size());
    }

    /** A place as the Fabogo scrape stores it, its features as name and image. */
    static Map<String, Object> scraped(String id, String name, String... features) {
        // Each feature is stored as a name/image map. The search entry keeps only the names, as
        // the next test checks.
        List<Map<String, Object>> list = new java.util.ArrayList<>();
        for (String feature : features) {
            Map<String, Object> item = new HashMap<>();
            item.put("name", feature);
            item.put("image", "");
            list.add(item);
        }
        Map<String, Object> place = new HashMap<>();
        place.put("id", id);
        place.put("name", name);
        place.put("features", list);
        return place;
    }

    @Test
    public void fabogoToSearchListsThePlacesFeatures() {
        // The place is written straight to Places, so the test exercises only the copy into search
        // and not the scrape.
        AppHost.write("Places/0-FABOGO-a", scraped("0-FABOGO-a", "Balanced Diet Clinic", "Consultation", "Meal plans"));
        options(main).performItemClick(null, 15, 15);
        AppHost.idle();
        assertEquals(Arrays.asList("Consultation", "Meal plans"), ((Map) read("Search/Explore/0-FABOGO-a")).get("features"));
    }

    @Test
    public void fabogoToSearchLeavesOtherPlacesOut() {
        AppHost.write("Places/0-FABOGO-a", scraped("0-FABOGO-a", "Balanced Diet Clinic"));
        // The row picks places by id prefix, so the place with the other partner's prefix must
        // stay out of Search/Explore.
        AppHost.write("Places/0-QATPEDIA-b", scraped("0-QATPEDIA-b", "Q Gym"));
        options(main).performItemClick(null, 15, 15);
        AppHost.idle();
        assertEquals("Balanced Diet Clinic", ((Map) read("Search/Explore/0-FABOGO-a")).get("name"));
        assertNull(read("Search/Explore/0-QATPEDIA-b"));
    }

    @Test
    public void qatpediaWritesItsDohaGyms() {
        // Row 16 writes the second partner's places. The four nodes must share one key set: the
        // Gym index, the Weight Loss index, search and records.
        options(main).performItemClick(null, 16, 16);
        AppHost.idle();
        Map gyms = (Map) read("Places IDs/Fitness/Gym");
        assertEquals(gyms.keySet(), ((Map) read("Places IDs/Fitness/Weight Loss")).keySet());
        assertEquals(gyms.keySet(), ((Map) read("Search/Explore")).keySet());
        assertEquals(gyms.keySet(), ((Map) read("Places")).keySet());
        String id = (String) gyms.keySet().iterator().next();
        assertTrue(id.startsWith("0-QATPEDIA"));
        assertNotNull(((Map) read("Places/" + id)).get("name"));
    }

    @Test
    public void afterAnImportTheAdminPlacesListShowsOnlyItsRecords() {
        importAll(5, "Places", 3);
        // The import's CMS/Places/11 holds a bare id string, unlike p1, which is a full record.
        // The count of 1 shows the admin list skips the mapping keys.
        AppHost.write("CMS/Places/p1", AdminJobsTest.place("p1", "Yoga Studio", "Yoga", "Hatha"));
        // Set as AdminJobsTest's openAdmin sets it before the places list is opened.
        AdminActivity.flag = true;
        AppHost.click(main, R.id.places);
        AdminActivity admin = AppHost.next(AdminActivity.class);
        assertEquals(1, ((ListView) admin.findViewById(R.id.listView)).getCount());
        assertTrue(AppHost.screen(admin).contains("Yoga Studio"));
    }
}
