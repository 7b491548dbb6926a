CREATE TABLE category (cat_id INTEGER PRIMARY KEY, cat_name TEXT NOT NULL);
CREATE TABLE images (id INTEGER PRIMARY KEY AUTOINCREMENT, server_id INTEGER NOT NULL UNIQUE, image_name TEXT, image_url TEXT NOT NULL, db_date_time TEXT NOT NULL, cat_id INTEGER NOT NULL, is_downloaded TEXT NOT NULL, is_latest TEXT NOT NULL, is_saved TEXT NOT NULL DEFAULT 'N', local_url TEXT NOT NULL DEFAULT '');
INSERT INTO category (cat_id, cat_name) VALUES
 (1, 'प्रसिद्ध व्यक्ति'), (2, 'प्रेरणादायक'), (3, 'प्रेम'), (4, 'ज़िंदगी'), (5, 'खुशी'), (6, 'गौतम बुद्ध'),
 (7, 'गीता'), (8, 'आध्यात्मिक'), (9, 'स्वामी विवेकानंद'), (10, 'समय'), (11, 'सफलता'), (12, 'सकारात्मक सोच'),
 (13, 'साईं बाबा'), (14, 'कर्तव्य'), (15, 'ईमानदारी'), (16, 'मजेदार'), (17, 'मित्रता'), (18, 'परिश्रम'),
 (19, 'चाणक्य नीति'), (20, 'दया'), (21, 'सच और झूठ'), (22, 'रिश्ते'), (23, 'क्षमा'), (24, 'देशभक्ति'),
 (25, 'आत्मविश्वास'), (26, 'बाइबल');
