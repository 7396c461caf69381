/*
 * Builds a contact profile screen. Subclasses supply the user and four streams of contact entries,
 * and this base lays out the view, starts the scroll behaviour, then fills the title, basic info
 * and contact sections. Subscribing to the user waits until the scroll view has been posted and
 * laid out once. Each user emission fills the sections and positions the picture after the title
 * has been laid out. Each contact stream is deduplicated, collected into one list and passed to
 * setAdapter, which hides empty sections.
 */
package com.obsatix.ui

import android.graphics.Rect
import android.os.Bundle
import android.support.v7.widget.Toolbar
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.obsatix.R
import com.obsatix.async2ui
import com.obsatix.data.KUser
import com.obsatix.ui.adapters.ContactInfoAdapter
import com.obsatix.ui.adapters.BasicInfo
import com.obsatix.ui.adapters.ContactInfo
import com.obsatix.ui.adapters.SocialInfo
import com.obsatix.utils.L
import com.obsatix.utils.gone
import com.obsatix.utils.inject
import com.obsatix.utils.logger
import com.obsatix.utils.setOneTimeGlobalLayoutListener
import com.obsatix.utils.visible
import rx.Observable

abstract class ContactActivityBase : BaseActivity() {

    private val toolbar by inject<Toolbar>(R.id.toolbar)
    private val titleView by inject<TextView>(R.id.title)
    private val profilePicture by inject<UserPicture>(R.id.profilePictureContainer)
    protected val observableScrollView by inject<TouchableObservableScrollView>(R.id.scroll)
    private val profileContent by inject<LinearLayout>(R.id.profileContent)
    protected val removeBtn by inject<ImageButton>(R.id.removeBtn)
    protected val cameraBtn by inject<ImageButton>(R.id.cameraBtn)
    protected val galleryBtn by inject<ImageView>(R.id.galleryBtn)

    /**
     * Every emission of user runs showUser again, which subscribes to the four contact streams
     * anew.
     */
    abstract val user: Observable<KUser>
    abstract val phones: Observable<ContactInfo>
    abstract val emails: Observable<ContactInfo>
    abstract val socials: Observable<ContactInfo>
    abstract val addresses: Observable<ContactInfo>


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_contact)
        this.setSupportActionBar(toolbar)
        this.showHome()
        this.setTitle(null)

        val sc = ScrollHelper(this, toolbar, profilePicture, observableScrollView, removeBtn, cameraBtn,
                galleryBtn)

        // Posting and then waiting for one global layout lets ScrollHelper start only after the
        // views have real sizes.
        observableScrollView.post {
            observableScrollView.setOneTimeGlobalLayoutListener {
                sc.start()
                user.subscribe(
                        { user ->
                            titleView.text = user.fullName
                            showUser(user)

                            // wait for the title to be laid out before positioning the picture
                            titleView.post {
                                // The title's bounds are relative to its parent. They are passed
                                // with the toolbar height so the picture can be placed against the
                                // title.
                                val rect = Rect(titleView.left, titleView.top, titleView.right, titleView.bottom)

                                L.v(rect)
                                profilePicture.setUser(user, rect, toolbar.height)
                            }
                        },
                        { logger(it) }
                )
            }
        }
    }

    fun showUser(user: KUser) {
        val basicInfo = arrayListOf<BasicInfo>()

        // Null or empty fields are skipped. The order of these checks sets the display order. Only
        // city and hometown pass true as the third argument.
        if (!user.currentCity.isNullOrEmpty()) {
            basicInfo.add(BasicInfo(getString(R.string.signup_current_city),
                    user.currentCity!!,
                    true))
        }

        if (!user.college.isNullOrEmpty()) {
            basicInfo.add(BasicInfo(getString(R.string.signup_college),
                    user.college!!))
        }

        if (!user.hometown.isNullOrEmpty()) {
            basicInfo.add(BasicInfo(getString(R.string.signup_home_town),
                    user.hometown!!,
                    true))
        }

        if (!user.highSchool.isNullOrEmpty()) {
            basicInfo.add(BasicInfo(getString(R.string.signup_high_school),
                    user.highSchool!!))
        }

        if (!user.employer.isNullOrEmpty()) {
            basicInfo.add(BasicInfo(getString(R.string.signup_employer),
                    user.employer!!))
        }

        setAdapter(basicInfo, R.id.basicInfo)

        // toList emits only when the source completes, so a section stays unfilled until its
        // stream finishes.
        phones.distinct().async2ui(this)
                .toList().subscribe {
            setAdapter(it, R.id.phoneInfo)
        }

        emails.distinct().async2ui(this)
                .toList().subscribe {
            setAdapter(it, R.id.emailInfo)
        }

        // Every social entry is cast to SocialInfo, so another ContactInfo type here throws.
        // Entries are grouped by network, and duplicates are dropped by network plus handle.
        socials.groupBy { (it as SocialInfo).network }
                .concatMap { it }
                .distinct { (it as SocialInfo).network + it.handle }
                .async2ui(this)
                .toList().subscribe {
            setAdapter(it, R.id.socialInfo)
        }

        addresses.distinct().async2ui(this)
                .toList().subscribe {
            setAdapter(it, R.id.addressInfo)
        }
    }

    private fun setAdapter(data: List<ContactInfo>, res: Int) {
        val v = findViewById(res) as ContactInfoView

        // An empty list hides the section, but an adapter is still set on it.
        if (data.isEmpty()) {
            v.gone()
        } else {
            v.visible()
        }

        v.setAdapter(ContactInfoAdapter(data))
    }

    /**
     * Unlike the onCreate path, this call passes no title bounds or toolbar height.
     */
    fun showProfileImage(user: KUser) {
        profilePicture.setUser(user)
    }

    companion object {
        val PICTURE_REQUEST = 4
        val CAMERA_REQUEST = 8
    }
}
