/*
 * onCreate picks the page fragments from the edit mode and hands them to PagerAdapter, whose count
 * is the reached counter, so the pager offers only the pages unlocked so far. A validated page
 * comes to onPageValidated or onLastPageValidated, which let the page copy its fields onto the
 * user and save; only once that save succeeds does onPageValidated raise reached and move the
 * pager on. Every page reads and writes the one KUser held by the activity, so a later page sees
 * what an earlier one set. A new member's first page saves through signupObservable instead of a
 * plain save, and reached is kept across a restart through the saved state.
 */
package com.obsatix.ui

import android.app.Activity
import android.app.ProgressDialog
import android.content.Intent
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentPagerAdapter
import android.support.v4.view.ViewPager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.RadioGroup
import android.widget.TextView
import com.mobsandgeeks.saripaar.Validator
import com.mobsandgeeks.saripaar.annotation.Email
import com.mobsandgeeks.saripaar.annotation.Password
import com.mobsandgeeks.saripaar.annotation.Required
import com.obsatix.Prefs
import com.obsatix.R
import com.obsatix.Validation
import com.obsatix.annotated.InjectLayout
import com.obsatix.bind
import com.obsatix.data.Blockers
import com.obsatix.data.Blockings
import com.obsatix.data.Gender
import com.obsatix.data.KAddress
import com.obsatix.data.KEmail
import com.obsatix.data.KSocial
import com.obsatix.data.KUser
import com.obsatix.data.NumberType
import com.obsatix.data.ReferenceParseObject
import com.obsatix.data.Type
import com.obsatix.helpers.saveRx
import com.obsatix.observeMainThread
import com.obsatix.textChanged
import com.obsatix.utils.KotlinWorkarounds
import com.obsatix.utils.KotlinWorkarounds.EditMode
import com.obsatix.utils.extra
import com.obsatix.utils.findView
import com.obsatix.utils.plusAssign
import com.obsatix.utils.text
import com.obsatix.utils.visible
import com.obsatix.utils.gone
import com.obsatix.utils.inject
import com.obsatix.utils.ViewProvider
import org.joda.time.DateTime
import org.joda.time.LocalDate
import rx.Observable
import rx.functions.Action1
import rx.lang.kotlin.just
import rx.schedulers.Schedulers

/**
 * The signup wizard: one page at a time, each validated and saved on Next, the last one on Finish.
 * A new member sees every page; the first one creates the account, so the later ones save to it.
 * With an EditMode extra only the pages of that part of the profile show, saved the same way.
 */
@InjectLayout(res = R.layout.activity_email_signup)
class EmailSignupActivity : BaseActivity() {

    companion object {
        /**
         * The request code that PictureFragment's onActivityResult checks before using a result.
         */
        val PICTURE_REQUEST = 1
        /**
         * The key the editMode delegate reads from the starting Intent.
         */
        val EXTRA_EDIT_MODE = "editMode"
    }

    /**
     * Null means the full wizard, which adds the account page in front of the others.
     */
    val editMode: EditMode? by extra(EXTRA_EDIT_MODE)
    /**
     * Every page reads this same object through WizardFragment.user, so each save writes onto one
     * shared user.
     */
    val user: KUser by lazy(CurrentUserProvider)
    val prefs: Prefs by PrefsDelegate()
    var dialog: ProgressDialog? = null

    /**
     * For a member not signed up yet: the account, then its Blockers and Blockings rows; for a
     * signed-up one a save. A signup goes without details, which Parse cannot send unsaved.
     */
    val signupObservable: Observable<KUser>
        get() = if (user.objectId != null) user.saveRx() else just(user).doOnNext(ClearUserLists).flatMap {
            it.register()
        }.flatMap {
            // zip waits for both row saves and the registered user, and SignupUserSelector turns
            // the three into the KUser emitted downstream; if any of them fails, the whole chain
            // ends with that error.
            Observable.zip(Blockers.create().saveRx(), Blockings.create().saveRx(), just(it), SignupUserSelector)
        }.subscribeOn(Schedulers.io())

    val pager: ViewPager by inject(R.id.pager)
    /**
     * Set in onCreate before the first showPage; showPage and onPageValidated both depend on it.
     */
    lateinit var pagerAdapter: PagerAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val basic = listOf(FullNameFragment(), BirthdayFragment(), GenderFragment(), PictureFragment(), EducationFragment())
        // PhoneEmailFragment and AdditionalInfoFragment serve both parts of the profile, told
        // apart only by the type that of puts in their arguments.
        val personal = listOf(PersonalEmailFragment(), PhoneEmailFragment().of(Type.PERSONAL), AdditionalInfoFragment().of(Type.PERSONAL))
        val work = listOf(PhoneEmailFragment().of(Type.WORK), AdditionalInfoFragment().of(Type.WORK))
        // With no edit mode the wizard has 1 + 5 + 3 + 2 = 11 pages; with EditMode.BASIC it has 5
        // and no account page. The list is made mutable because instantiateItem replaces its
        // entries.
        pagerAdapter = PagerAdapter(when (editMode) {
            EditMode.BASIC -> basic
            EditMode.PERSONAL -> personal
            EditMode.WORK -> work
            null -> listOf(BaseInfoFragment()) + basic + personal + work
        }.toMutableList())
        // Defaults to 1, so on a fresh start only the first page can be shown.
        pagerAdapter.reached = savedInstanceState?.getInt("reached") ?: 1
        // Every page reached keeps its view, which its fields were found in.
        pager.offscreenPageLimit = pagerAdapter.pages.size
        pager.adapter = pagerAdapter
        // Also fires when the member swipes back to an earlier page, so its title and buttons
        // follow.
        pager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) = showPage()
        })
        findView<Button>(R.id.nextBtn) += NextClick(this)
        findView<Button>(R.id.finishBtn) += FinishClick(this)
        // The listener fires only on a change of page, so the first page's title and buttons are
        // set here.
        showPage()
    }

    /** The title of the page on screen, and Next on every page but the last, which has Finish. */
    fun showPage() {
        setTitle(pagerAdapter.currentItem.title)
        // Compared with the size of the page list, not with reached: in the full wizard only index
        // 10 counts as last, so Finish shows there alone.
        val last = pager.currentItem == pagerAdapter.pages.size - 1
        findView<Button>(R.id.nextBtn).apply { if (last) gone() else visible() }
        findView<Button>(R.id.finishBtn).apply { if (last) visible() else gone() }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Read back in onCreate, so after a restart the pages already unlocked can still be swiped
        // to.
        outState.putInt("reached", pagerAdapter.reached)
    }

    /**
     * The pager moves only inside the save callback, so a failed save leaves the member on the
     * same page.
     */
    fun onPageValidated(fragment: WizardFragment) = fragment.save {
        // indexOf depends on instantiateItem having put the live fragment into pages; an instance
        // missing from the list would give -1, and next would wrongly be 0.
        val next = pagerAdapter.pages.indexOf(fragment) + 1
        // For a page at index 2 with reached 3: next is 3 and reached becomes max(3, 4) = 4. maxOf
        // keeps a larger value when the member goes back and validates an earlier page again.
        pagerAdapter.reached = maxOf(pagerAdapter.reached, next + 1)
        // getCount must already include next, or the pager would not go past the old last page
        // when currentItem is set.
        pagerAdapter.notifyDataSetChanged()
        pager.currentItem = next
    }

    fun onLastPageValidated(fragment: WizardFragment) = fragment.save(LastPageValidated(this))

    /**
     * Offers the pages reached so far, so a page can be left forwards only through Next. A page
     * the fragment manager brought back after a restart takes the place of the new one.
     */
    inner class PagerAdapter(val pages: MutableList<WizardFragment>) : FragmentPagerAdapter(supportFragmentManager) {
        // Overwritten in onCreate, from the saved state or with 1.
        var reached = 1
        val currentItem: WizardFragment get() = pages[pager.currentItem]
        // Reports the pages reached instead of every page, which keeps unvalidated pages out of
        // swipe reach.
        override fun getCount() = reached
        // Called only when the fragment manager holds no fragment for this position.
        override fun getItem(position: Int): Fragment = pages[position]
        // After a restart the superclass returns the fragment the manager kept instead of the one
        // in pages, so the list entry is replaced with it; the navigation code and currentItem
        // then work with the fragment on screen.
        override fun instantiateItem(container: ViewGroup, position: Int): Any =
                super.instantiateItem(container, position).also { pages[position] = it as WizardFragment }
    }

    /** A page: its layout, its title, the checks of its annotated fields, and its save. */
    abstract class WizardFragment(val layout: Int, val title: Int) : Fragment(), Validation {
        override val validator: Validator by lazy(WizardValidatorFactory(this))
        /**
         * Read through the activity, so it is valid only while the fragment is attached.
         */
        val user: KUser get() = (activity as EmailSignupActivity).user

        override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
                inflater.inflate(layout, container, false)

        fun validate(success: () -> Unit) = validate(success, WizardValidateToast(this))

        /** Puts the page's fields on the user and saves them, then runs submitted. */
        abstract fun save(submitted: () -> Unit)

        /**
         * Runs before every save on the later pages. listOfNotNull skips lists the user does not
         * have yet, and only details without a userID get the member's objectId, so details
         * already stamped are left as they are.
         */
        fun saveUser(done: Action1<KUser>, error: Action1<Throwable>) {
            // Each new detail names its member, as the search for members by phone reads it.
            listOfNotNull(user.phones, user.emails, user.socials, user.addresses).flatten().filterIsInstance<ReferenceParseObject>()
                    .filter { it.userID == null }.forEach { it.userID = user.objectId }
            user.saveRx().bind(activity).subscribe(done, error)
        }

        /** The page's part of the profile, personal or work, kept in its arguments. */
        val type: Type get() = arguments.getSerializable("type") as Type

        /**
         * type reads these arguments, so a page made without of has null arguments and its type
         * getter fails.
         */
        fun of(type: Type) = apply { arguments = Bundle().apply { putSerializable("type", type) } }
    }

    /** The account: email, password and birthday; its save signs the member up. */
    class BaseInfoFragment : WizardFragment(R.layout.fragment_signup_base_info, R.string.signup_title_account) {
        /**
         * The order values set the sequence in which the Saripaar checks run on these fields.
         */
        @Required(order = 0) @Email(order = 1, messageResId = R.string.signup_invalid_email) lateinit var email: EditText
        @Password(order = 2) lateinit var password: EditText
        @Required(order = 3) lateinit var birthday: EditText

        override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
            email = view.findView(R.id.email)
            password = view.findView(R.id.password)
            birthday = view.findView(R.id.birthday)
            email.setText(user.email)
            // A stored birthday is shown through the same callback the date picker uses.
            user.birthday?.let { BaseInfoBirthdayPicked(this).call(LocalDate(it)) }
            birthday += BaseInfoBirthdayClick(this)
        }

        fun onBirthday() {
            // With no birthday yet, Joda's DateTime(null) starts the picker at the current time.
            DatePickerDialog(DateTime(user.birthday), fragmentManager).subscribe(BaseInfoBirthdayPicked(this))
        }

        override fun save(submitted: () -> Unit) {
            // The email typed here becomes both the login name and the account email.
            user.username = email.text()
            user.email = email.text()
            user.setPassword(password.text())
            // A null objectId means the member was never saved, so this page signs them up; coming
            // back to it after signup only saves the user.
            if (user.objectId == null) {
                // Set before signup, so the new account is created already active.
                user.active = true
                (activity as EmailSignupActivity).signupObservable.bind(activity)
                        .subscribe(BaseInfoSubmitted(this, submitted), BaseInfoSubmitFailure(this))
            } else saveUser(BaseInfoSubmitDone(submitted), BaseInfoSubmitError(this))
        }
    }

    class FullNameFragment : WizardFragment(R.layout.fragment_signup_full_name, R.string.signup_title_name) {
        @Required(order = 0) lateinit var firstName: EditText
        /**
         * Not annotated, so an empty last name passes validation; only the first name is required.
         */
        val lastName: EditText by inject(R.id.lastName)

        override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
            firstName = view.findView(R.id.firstName)
            firstName.setText(user.firstName)
            lastName.setText(user.lastName)
        }

        override fun save(submitted: () -> Unit) {
            user.firstName = FullOrNull(firstName.text())
            user.lastName = FullOrNull(lastName.text())
            saveUser(FullNameSubmitted(submitted), FullNameSubmitError(this))
        }
    }

    class BirthdayFragment : WizardFragment(R.layout.fragment_signup_birthday, R.string.signup_title_birthday) {
        @Required(order = 0) lateinit var birthday: EditText

        override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
            birthday = view.findView(R.id.birthday)
            user.birthday?.let { BirthdayPicked(this).call(LocalDate(it)) }
            birthday += BirthdayClick(this)
        }

        fun onBirthday() {
            DatePickerDialog(DateTime(user.birthday), fragmentManager).subscribe(BirthdayPicked(this))
        }

        /**
         * Nothing is copied from the form here; the save only stores what the user object already
         * holds.
         */
        override fun save(submitted: () -> Unit) = saveUser(BirthdaySubmitted(submitted), BirthdaySubmitError(this))
    }

    class GenderFragment : WizardFragment(R.layout.fragment_signup_gender, R.string.signup_title_gender) {
        val gender: RadioGroup by inject(R.id.gender)

        override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
            // Any gender other than FEMALE, including none, shows as male.
            gender.check(if (user.gender == Gender.FEMALE) R.id.female else R.id.male)
        }

        override fun save(submitted: () -> Unit) {
            // With no button checked the id is -1, so the member is saved as MALE.
            user.gender = if (gender.checkedRadioButtonId == R.id.female) Gender.FEMALE else Gender.MALE
            saveUser(GenderSubmitted(submitted), GenderSubmitError(this))
        }
    }

    /** The profile picture, uploaded as soon as it is taken or picked, and its removal. */
    class PictureFragment : WizardFragment(R.layout.fragment_signup_picture, R.string.signup_title_picture) {
        /**
         * Read in onActivityResult when the returned data gives no picture the gallery can name.
         */
        var outputFileUri: Uri? = null
        val picture: UserPicture by inject(R.id.picture)

        override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
            picture.setUser(user)
            view.findView<Button>(R.id.pictureBtn) += PictureClick(this)
            // Removal goes through show as well, so the view is refreshed with the user the
            // removal returns.
            view.findView<Button>(R.id.removeBtn) += { show(user.removeProfilePicture()) }
        }

        override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
            // Other request codes and cancelled picks are ignored.
            if (requestCode != PICTURE_REQUEST || resultCode != Activity.RESULT_OK) return
            // The gallery hands back a picture it knows by name; the camera wrote to outputFileUri.
            val picked = data?.data?.takeIf { uri ->
                activity.contentResolver.query(uri, arrayOf(KotlinWorkarounds.MEDIA_DISPLAY_NAME), null, null, null)
                        ?.use { it.moveToFirst() } == true
            }
            // The stream is closed by use as soon as the bitmap is decoded.
            val image = activity.contentResolver.openInputStream(picked ?: outputFileUri!!).use { BitmapFactory.decodeStream(it) }
            show(user.uploadProfilePicture(image))
        }

        fun show(change: Observable<KUser>) {
            // On success the picture view is bound again to the user the change returns.
            change.bind(activity).subscribe({ picture.setUser(it) }, PictureSubmitError(this))
        }

        override fun save(submitted: () -> Unit) = saveUser(PictureSubmitted(submitted), PictureSubmitError(this))
    }

    class EducationFragment : WizardFragment(R.layout.fragment_signup_education, R.string.signup_title_education) {
        val highSchool: EditText by inject(R.id.highSchool)
        val college: EditText by inject(R.id.college)
        val employer: EditText by inject(R.id.employer)
        val currentCity: EditText by inject(R.id.currentCity)
        val hometown: EditText by inject(R.id.hometown)
        val zipCityText: TextView by inject(R.id.zipCityText)
        val zipCityContainer: View by inject(R.id.zipCityContainer)
        val zipHomeText: TextView by inject(R.id.zipHomeText)
        val zipHomeContainer: View by inject(R.id.zipHomeContainer)

        override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
            highSchool.setText(user.highSchool)
            college.setText(user.college)
            employer.setText(user.employer)
            currentCity.setText(user.currentCity)
            hometown.setText(user.hometown)
            // The zip rows react to clicks through handlers kept outside this class.
            zipCityText += EducationZipCityClick(this)
            zipHomeText += EducationZipHomeClick(this)
        }

        override fun save(submitted: () -> Unit) {
            user.highSchool = FullOrNull(highSchool.text())
            user.college = FullOrNull(college.text())
            user.employer = FullOrNull(employer.text())
            user.currentCity = FullOrNull(currentCity.text())
            user.hometown = FullOrNull(hometown.text())
            saveUser(EducationSubmitted(submitted), EducationSubmitError(this))
        }
    }

    /** The personal email, first offered as the account's. */
    class PersonalEmailFragment : WizardFragment(R.layout.fragment_signup_personal_email, R.string.signup_title_email) {
        @Email(order = 0, messageResId = R.string.signup_invalid_email) lateinit var email: EditText

        /**
         * The first email of type PERSONAL; null when the member has none yet.
         */
        val personal: KEmail? get() = user.emails?.find { it.emailType == Type.PERSONAL }

        override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
            email = view.findView(R.id.email)
            email.setText(personal?.email ?: user.email)
        }

        override fun save(submitted: () -> Unit) {
            // Reuses the stored personal email so its row is updated, or makes a new one.
            val kept = personal ?: KEmail().apply { emailType = Type.PERSONAL }
            kept.email = email.text()
            // Removing kept and adding it again leaves a single copy at the end: [A personal, B
            // work] becomes [B, A].
            user.emails = user.emails.orEmpty().filter { it != kept } + kept
            saveUser(PersonalEmailSubmitted(submitted), PersonalEmailSubmitError(this))
        }
    }

    /** The phones and the address of one part, personal or work; a typed zip fills city and state. */
    class PhoneEmailFragment : WizardFragment(R.layout.fragment_signup_phone_email, R.string.signup_title_phone) {
        lateinit var numbers: Map<NumberType, EditText>
        /**
         * Built by AddressHolderFactory around the R.id.address view; the code below assumes the
         * layout has it.
         */
        val address: AddressHolder? by inject(R.id.address, AddressHolderFactory)

        /**
         * The stored address whose type matches this page's part, personal or work.
         */
        val stored: KAddress? get() = user.addresses?.find { it.addressType == type }

        override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
            numbers = mapOf(NumberType.MOBILE to view.findView<EditText>(R.id.mobile),
                    NumberType.LANDLINE to view.findView<EditText>(R.id.landline))
            // Each box shows the phone that matches both this page's type and the box's number
            // type.
            numbers.forEach { (numberType, edit) ->
                edit.setText(user.phones?.find { it.phoneType == type && it.numberType == numberType }?.phoneNumber)
            }
            val address = address!!
            stored?.let {
                address.street.setText(it.street1)
                address.zip.setText(it.zip)
                address.city.text = it.city
                address.state.text = it.state
            }
            // Each zip change that passes LongTextFilter is geocoded by PhoneGeocode on the io
            // scheduler, and AddressFilled writes the result into the holder on the main thread.
            address.zip.textChanged().filter(LongTextFilter).observeOn(Schedulers.io()).flatMap(PhoneGeocode(this))
                    .observeMainThread().subscribe(AddressFilled(address), PhoneEmailLogError)
        }

        override fun save(submitted: () -> Unit) {
            // Keeps only the phones of the other part; PhoneEmailSubmit then gets each box with
            // its number type and this list.
            val phones = ArrayList(user.phones.orEmpty().filter { it.phoneType != type })
            val submit = PhoneEmailSubmit(this, phones)
            numbers.forEach { (numberType, edit) -> submit(edit, numberType) }
            // The edited list is assigned back, as Parse stores the field only through the setter.
            user.phones = phones
            val kept = stored ?: KAddress().apply { addressType = type }
            val address = address!!
            kept.street1 = SetupAddress(address.street.text())
            kept.zip = SetupAddress(address.zip.text())
            kept.city = SetupAddress(address.city.text())
            kept.state = SetupAddress(address.state.text())
            // active is recomputed from notEmpty on every save of this page.
            kept.active = kept.notEmpty
            // The same remove-and-append as for emails: one copy of kept, at the end of the list.
            user.addresses = user.addresses.orEmpty().filter { it != kept } + kept
            saveUser(PhoneEmailSubmitted(submitted), PhoneEmailSubmitError(this))
        }
    }

    /** The social handles of one part, with help on finding them. */
    class AdditionalInfoFragment : WizardFragment(R.layout.fragment_signup_additional_info, R.string.signup_title_social) {
        lateinit var handles: Map<String, EditText>

        override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
            // The keys are the network names matched against KSocial.network when the boxes are
            // filled.
            handles = mapOf("facebook" to R.id.facebook, "twitter" to R.id.twitter, "linkedin" to R.id.linkedin,
                    "instagram" to R.id.instagram, "skype" to R.id.skype, "snapchat" to R.id.snapchat)
                    .mapValues { view.findView<EditText>(it.value) }
            handles.forEach { (network, edit) ->
                edit.setText(user.socials?.find { it.network == network && it.type == type }?.handle)
            }
            view.findView<View>(R.id.facebookHelp) += FacebookHelpClick(this)
            view.findView<View>(R.id.twitterHelp) += TwitterHelpClick(this)
            view.findView<View>(R.id.linkedinHelp) += LinkedinHelpClick(this)
        }

        override fun save(submitted: () -> Unit) {
            // Unlike phones, no social is dropped first; only boxes that are not empty go to
            // AdditionalInfoSocialSubmit, so clearing a box passes nothing on for that network.
            val socials = ArrayList<KSocial>(user.socials.orEmpty())
            val submit = AdditionalInfoSocialSubmit(this, socials)
            handles.filterValues { it.text().isNotEmpty() }.forEach { (network, edit) -> submit(edit, network) }
            user.socials = socials
            saveUser(AdditionalInfoSubmitted(submitted), AdditionalInfoSubmitError(this))
        }
    }

    /**
     * Finds the address fields inside the view it wraps, not in the whole page.
     */
    class AddressHolder(view: View) : ViewProvider(view) {
        val street: EditText by inject(R.id.street)
        val zip: EditText by inject(R.id.zip)
        val city: TextView by inject(R.id.city)
        val state: TextView by inject(R.id.state)
    }
}
